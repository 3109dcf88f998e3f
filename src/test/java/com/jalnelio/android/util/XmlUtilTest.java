/*
 * Feeds noteMsgXmlReader several gateway replies and checks the returnstatus it extracts. A
 * success or failure document gives its own value. Input without a returnstatus element, or input
 * that is not XML at all, gives an empty string.
 */
package com.jalnelio.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlUtilTest {
	@Test
	public void readsGatewayStatus() {
		String ok = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n<returnsms>\r\n <returnstatus>Success</returnstatus>\r\n"
				+ " <message>ok</message>\r\n <remainpoint>100</remainpoint>\r\n <taskID>1234</taskID>\r\n"
				+ " <successCounts>1</successCounts></returnsms>";
		assertEquals("Success", XmlUtil.getInstance().noteMsgXmlReader(ok).getReturnstatus());
		String faild = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>Faild</returnstatus>"
				+ "<message>账号或密码错误</message></returnsms>";
		assertEquals("Faild", XmlUtil.getInstance().noteMsgXmlReader(faild).getReturnstatus());
		// The reader must return a result with an empty status here instead of throwing or
		// returning null.
		assertEquals("", XmlUtil.getInstance().noteMsgXmlReader("<html>502 Bad Gateway</html>").getReturnstatus());
		assertEquals("", XmlUtil.getInstance().noteMsgXmlReader("not xml").getReturnstatus());
	}
}
