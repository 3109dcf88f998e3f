/*
 * Parses an XML string and copies the trimmed text of the first returnstatus element into a
 * NoteMessage, whose status starts out as "".
 */
package com.jalnelio.android.util;

import com.jalnelio.android.bean.common.NoteMessage;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 短信网关返回的XML
 */
public class XmlUtil {
	private static XmlUtil mInstance;

	private XmlUtil() {
	}

	public static XmlUtil getInstance() {
		if (mInstance == null) {
			mInstance = new XmlUtil();
		}
		return mInstance;
	}

	/** 读取 &lt;returnstatus&gt;；没有该节点或不是XML时为"" */
	public NoteMessage noteMsgXmlReader(String xml) {
		NoteMessage note = new NoteMessage();
		note.setReturnstatus("");
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml.trim())));
			NodeList nodes = doc.getElementsByTagName("returnstatus");
			if (nodes.getLength() > 0) {
				note.setReturnstatus(nodes.item(0).getTextContent().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return note;
	}
}
