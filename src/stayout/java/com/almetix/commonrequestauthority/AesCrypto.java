/*
 * AES helpers in two pairs. aesEncryptSeeded and aesDecryptSeeded derive a 128-bit key from a
 * SecureRandom seeded with the password, work on raw bytes and return null on any failure.
 * encryptAes and decryptAes pad the key string to 16 characters, choose the cipher mode through
 * buildTransformation, and pass the ciphertext through ByteCodec. buildTransformation leaves its
 * choice in the static fields transformation and useIv, which those two methods read right after
 * calling it, so every caller shares that state.
 */
package com.almetix.commonrequestauthority;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCrypto 
{
	/**
	 * Its bytes are the IV for every mode except ECB, in both encryptAes and decryptAes, so the
	 * two directions line up.
	 */
	private static String IV_KEY = "1234567890123456";
	private static String ALGORITHM="AES";
	private static String transformation="";
	private static boolean useIv = false;
	private static String PADDING ="PKCS5Padding";
	private static int reserved=0;
	private static int KEY_LENGTH=16;
	private static String PAD_STRING="0";

	// Builds "AES/<mode>/PKCS5Padding"; every mode except ECB needs an IV.
	public static String buildTransformation(int mode)
	{
		// A mode outside 0 to 3 matches no case, so the transformation and useIv left by the
		// previous call stay in force.
		switch (mode)
		{
		case 0:
			useIv = false;
			transformation = ALGORITHM+"/"+AesMode.ECB.getName()+"/"+PADDING;
			break;
		case 1:
			useIv = true;
			transformation = ALGORITHM+"/"+AesMode.CBC.getName()+"/"+PADDING;
				break;
		case 2:
			useIv = true;
			transformation = ALGORITHM+"/"+AesMode.CFB.getName()+"/"+PADDING;
			break;
		case 3:
			useIv = true;
			transformation = ALGORITHM+"/"+AesMode.OFB.getName()+"/"+PADDING;
			break;
		}
		return transformation;
	}
	/**
	 * Appends ch until the length reaches len, so "abc", 6, "0" gives "abc000"; a longer ch can
	 * overshoot, as "ab", 5, "xy" gives "abxyxy". Strings already at len or longer come back
	 * unchanged.
	 */
	public static String padRight(String src, int len, String ch) {
		int diff = len - src.length();
		int i = src.length();
		if (diff <= 0) {
			return src;
		}
		while (i < len) {
			src = src + ch;
			i = src.length();
		}
		return src;
	}

	public static String toHex(byte[] buf) {
		StringBuffer result = new StringBuffer(2 * buf.length);

		for (int i = 0; i < buf.length; i++) {
			// Masking with 255 drops sign extension: byte -1 becomes 255, printed "FF"; byte 10
			// gives "a", padded to "0A".
			String str = Integer.toHexString(buf[i] & 255);
			if (str.length() == 1) {
				str = '0' + str;
			}
			result.append(str.toUpperCase());
		}
		return result.toString();
	}

	public static byte[] fromHex(String hexString) {
		// Empty input yields null; an odd length drops the last character, so "0A1" gives the
		// single byte 10, and a non-hex digit throws NumberFormatException.
		if (hexString.length() < 1) {
			return null;
		}
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1),
					16);
			int low = Integer.parseInt(
					hexString.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	// The key is generated from a SecureRandom seeded with the password.
	public static byte[] aesEncryptSeeded(String message, String password) {
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(128, new SecureRandom(password.getBytes()));
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			byte[] byteContent = message.getBytes("UTF-8");
			// Mode 1 is Cipher.ENCRYPT_MODE; the bare "AES" transformation takes the provider's
			// default mode and padding.
			cipher.init(1, key);
			byte[] result = cipher.doFinal(byteContent);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] encryptAes(String sourceCode, String keys, int mode) throws Exception {
		keys = padRight(keys, KEY_LENGTH, PAD_STRING);
		// Must run before the init branch below, since it sets the useIv flag read there.
		transformation=buildTransformation(mode);
		Cipher cipher = Cipher.getInstance(transformation);
		byte[] iv = keys.getBytes();
		SecretKeySpec key = new SecretKeySpec(iv, ALGORITHM);
		IvParameterSpec ivSpec = new IvParameterSpec(IV_KEY.getBytes());
		if(!useIv)
		{
			cipher.init(1, key);
		}
		else
		{
			cipher.init(1, key, ivSpec);
		}
		byte[] tempBytes = cipher.doFinal(sourceCode.getBytes("utf-8"));
		// The ciphertext leaves ByteCodec-encoded, and decryptAes undoes this with
		// ByteCodec.decode first; exceptions here propagate to the caller.
		byte[] encryptedResult = ByteCodec.encode(tempBytes);
		return encryptedResult;
	}

	public static byte[] aesDecryptSeeded(byte[] encryptedBytes,
			String password) {
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(128, new SecureRandom(password.getBytes()));
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(2, key);
			byte[] result = cipher.doFinal(encryptedBytes);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike encryptAes, any failure, such as a wrong key or damaged input, is caught and turned
	 * into null, so callers must check for null. The key bytes are taken as ASCII here, while
	 * encryptAes uses the platform default charset.
	 */
	public static String decryptAes(String sSrc, String keys, int mode) throws Exception {
		keys = padRight(keys, KEY_LENGTH, PAD_STRING);
		try
		{
			byte[] raw = keys.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
			transformation=buildTransformation(mode);
			Cipher cipher = Cipher.getInstance(transformation);
			IvParameterSpec iv = new IvParameterSpec(IV_KEY.getBytes());
			if(!useIv)
			{
				cipher.init(2, skeySpec);
			}
			else
			{
				cipher.init(2, skeySpec, iv);
			}
			
			byte[] encrypted1 = ByteCodec.decode(sSrc.getBytes());
			byte[] original = cipher.doFinal(encrypted1);
			String originalString = new String(original,"utf-8");
			return originalString;
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
