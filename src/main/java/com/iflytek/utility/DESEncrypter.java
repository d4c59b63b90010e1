/*
 * Encrypts and decrypts byte arrays with DES in ECB mode and PKCS5 padding. Both directions go
 * through crypt, which builds a fresh key and cipher on each call.
 */
package com.iflytek.utility;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) encryption of request bodies.
 */
public final class DESEncrypter {

	private DESEncrypter() {
	}

	/** An unusable key fails with IllegalArgumentException. */
	public static byte[] desEncrypt(byte[] data, byte[] key) {
		try {
			return crypt(Cipher.ENCRYPT_MODE, data, key);
		} catch (Exception e) {
			// Every failure, such as a key shorter than eight bytes, is rethrown unchecked, so
			// callers need no try block.
			throw new IllegalArgumentException("DES encryption failed", e);
		}
	}

	/**
	 * Unlike desEncrypt, a wrong key or bad padding reaches the caller as the original exception.
	 */
	public static byte[] desDecrypt(byte[] data, byte[] key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}
}
