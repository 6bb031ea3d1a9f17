/*
 * Computes lowercase hex MD5 digests for login passwords and data signatures. Each public method
 * turns its text into bytes (UTF-8, or a caller-chosen charset in secondMd5), hashes them with md5
 * and formats the result with toHex. Missing MD5 or UTF-8 support surfaces as
 * IllegalStateException, while an unknown charset in secondMd5 is thrown to the caller.
 */
package com.calratra.expect.account;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码和同步数据的 MD5。
 * 登录和注册发送的密码为 secondMd5(用户名 + Md5_16(密码), "UTF-16LE")。
 */
public class AccountMd5 {

	private static byte[] md5(byte[] bytes) {
		try {
			return MessageDigest.getInstance("MD5").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes the high nibble, then the low nibble, each masked to 0–15, so negative bytes
			// work: byte -1 gives "ff" and byte 10 gives "0a".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** 16 位 MD5：32 位小写 MD5（UTF-8）的第 9 到 24 位 */
	public static String Md5_16(String text) {
		try {
			return toHex(md5(text.getBytes("UTF-8"))).substring(8, 24);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 按给定编码取字节后的 32 位小写 MD5 */
	public static String secondMd5(String text, String charsetName)
			throws UnsupportedEncodingException {
		return toHex(md5(text.getBytes(charsetName)));
	}

	/** 数据的签名：对象转成 JSON 后的 32 位小写 MD5，内容相同签名就相同 */
	public static String objectMD5(Object object) {
		try {
			return toHex(md5(new Gson().toJson(object).getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
