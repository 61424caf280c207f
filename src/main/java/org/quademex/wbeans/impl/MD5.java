package org.quademex.wbeans.impl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest in the Init/Update/Final form that FileData uses, built on MessageDigest.
 */
public class MD5 {
	protected MessageDigest digest;

	/**
	 * Must run before Update or Final, which use the digest it creates.
	 */
	public void Init() throws NoSuchAlgorithmException {
		digest = MessageDigest.getInstance("MD5");
	}

	public void Update(byte[] buffer, int length) {
		digest.update(buffer, 0, length);
	}

	/**
	 * MessageDigest.digest resets the digest, so Update can start a new hash without Init.
	 */
	public byte[] Final() {
		return digest.digest();
	}

	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String asHex(byte[] hash) {
		StringBuffer buf = new StringBuffer(hash.length * 2);
		for (int i = 0; i < hash.length; i++) {
			// Bytes are signed, so the mask is needed: -1 becomes 255, written "ff".
			int b = hash[i] & 0xff;
			// Pads single digits, so 10 is written "0a" and not "a".
			if (b < 0x10)
				buf.append('0');
			buf.append(Integer.toHexString(b));
		}
		return buf.toString();
	}
}
