/*
 * Checks the shared CalculateUtil instance: str2md5 must return a lowercase hex digest, including
 * for empty input, and isMobileNO and isEmail must accept or reject sample strings by their format
 * alone.
 */
package com.jalnelio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalculateUtilTest {
	private final CalculateUtil util = CalculateUtil.getInstance();

	@Test
	public void md5IsLowerCaseHex() {
		// Both expected digests are 32 lowercase hex characters, so upper-case output or bytes
		// written without their leading zero would not match.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", util.str2md5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", util.str2md5(""));
	}

	@Test
	public void checksMobileAndEmail() {
		assertTrue(util.isMobileNO("13812345678"));
		assertTrue(util.isMobileNO("19912345678"));
		// Taken together, these cases accept only 11 digits that start with 13 or 19 and reject
		// the 12 prefix, 10 or 12 digits, and a leading country code.
		assertFalse(util.isMobileNO("12812345678"));
		assertFalse(util.isMobileNO("1381234567"));
		assertFalse(util.isMobileNO("138123456789"));
		assertFalse(util.isMobileNO("+8613812345678"));
		assertTrue(util.isEmail("zhang.san@mail.example.com"));
		assertFalse(util.isEmail("zhangsan@"));
		assertFalse(util.isEmail("zhang san@example.com"));
		assertFalse(util.isEmail("zhangsan.example.com"));
	}
}
