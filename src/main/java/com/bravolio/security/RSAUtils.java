/*
 * Encrypts UTF-8 text with the embedded public key under RSA/ECB/PKCS1Padding. It rebuilds the key
 * and cipher on each call and lets every failure propagate to the caller.
 */
package com.bravolio.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，按 117 字节分段），结果 Base64
 */
public class RSAUtils {
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDfRDLjQQtRpg0tpQQOMd8dfnqu6lKDdybFSfDjcs2/krxp4tigAqpyPDFQ8ZZKVA5BYIxReMT4qjx2Y1mLueClxGKJuWWepsu7yN12VugsMX+72sxt1FG+NHGvL+LMcOAyLMP8oEo2IGIPNUXE0vrwxsgZe7eI7KWpXJ3YlWqonQIDAQAB";

	public static String encrypt(String text) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Steps through the text in 117-byte chunks, with the last one shorter: a 300-byte text is
		// encrypted as 117, 117 and 66 bytes, and each chunk yields its own output block.
		for (int i = 0; i < data.length; i += 117) {
			out.write(cipher.doFinal(data, i, Math.min(117, data.length - i)));
		}
		// Base64.DEFAULT inserts line breaks, so the returned string can contain newlines.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
