package com.calratra.expect.des;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a text key, as the server protocol uses it: the key's UTF-8
 * bytes padded with zeros or cut to 8 bytes; cipher text travels as Base64.
 */
public class DES {

	private final byte[] key = new byte[8];

	public DES(String key) {
		byte[] k;
		try {
			k = (key == null ? "" : key).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			k = new byte[0];
		}
		System.arraycopy(k, 0, this.key, 0, Math.min(k.length, 8));
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}

	/** Encrypts the UTF-8 text and returns the Base64 cipher text. */
	public String encrypt(String text) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** Decrypts Base64 cipher text back to the UTF-8 text. */
	public String decrypt(String text) throws IOException, Exception {
		byte[] in = Base64.decode(text, Base64.DEFAULT);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
	}

	/** The text's UTF-8 bytes as upper-case hex, so cipher text can go into a URL. */
	public static String code16String(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : text.getBytes("UTF-8")) {
				sb.append(String.format("%02X", b & 0xff));
			}
		} catch (UnsupportedEncodingException e) {
			return text;
		}
		return sb.toString();
	}
}
