/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as standard Base64. Both public methods get their cipher from the same helper. They
 * turn any exception, including null text or key, into a printed stack trace and an empty result.
 */
package com.bravolio.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：DES/ECB/PKCS5Padding，UTF-8 文本，密文为 Base64（不依赖 android.*，服务端替身也用它）
 */
public class DES {

	/**
	 * 加密，key 取前 8 个字符
	 */
	public static String getEncString(String text, String key) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(
					text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(data);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解密；密文或密钥不对时返回 ""
	 */
	public static String getDesString(String cipherText, String key) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(
					Base64.getDecoder().decode(cipherText));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws for shorter keys, an
		// exception that both callers catch.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
