/*
 * Checks the request cipher in isolation: DES over UTF-8 text must round-trip only with its own
 * key, and MD5 must give lowercase hex that changes when the signed text changes.
 */
package com.bravolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The request cipher: DES round trip of UTF-8 text and the MD5 sign over the plain text. */
public class CipherTest {
	/**
	 * The text mixes Chinese with '+', '/' and '=' so that the round trip covers multi-byte
	 * characters and characters that have a special meaning in Base64.
	 */
	private static final String PLAIN = "{\"body\":{\"name\":\"张伟\",\"password\":\"a+b/c=\"},\"method\":\"gr_login\"}";

	@Test
	public void desRoundTripsChineseTextAndOnlyWithTheSameKey() {
		// The key is the first 8 characters of an MD5, the same derivation the forged reply in
		// SignInTest uses with its ts.
		String key = MD5.getMD532("20261216120000000000");
		String cipher = DES.getEncString(PLAIN, key.substring(0, 8));
		assertNotEquals(PLAIN, cipher);
		assertEquals(PLAIN, DES.getDesString(cipher, key.substring(0, 8)));
		assertNotEquals(PLAIN, DES.getDesString(cipher, "00000000"));
	}

	@Test
	public void md5IsLowerCaseHexAndTheSignChangesWithTheText() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD532("123456"));
		String ts = MD5.getMD532("x");
		assertTrue(MD5.getMD532(PLAIN + "YOUR_APP_ID" + ts.substring(16)).matches("[0-9a-f]{32}"));
		// A single added space must change the sign.
		assertNotEquals(MD5.getMD532(PLAIN + "YOUR_APP_ID" + ts.substring(16)),
				MD5.getMD532(PLAIN + " " + "YOUR_APP_ID" + ts.substring(16)));
	}
}
