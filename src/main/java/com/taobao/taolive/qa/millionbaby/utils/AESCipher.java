/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the caller's password bytes
 * directly as the key and a fixed IV. The String methods turn text into UTF-8 bytes and pass them
 * to the byte methods. Encryption Base64-encodes the ciphertext, and decryption Base64-decodes its
 * input first, so aesDecryptString only accepts output shaped like aesEncryptString's. Every path
 * ends in cipherOperation.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密\解密
 *
 */
public class AESCipher {

	// 默认编码
	public static final String charset = "UTF-8";
	/**
	 * The IV is the UTF-8 bytes of this string. CBC needs exactly 16 bytes or init throws
	 * InvalidAlgorithmParameterException, so any edit must keep that length, and encryption and
	 * decryption must share it.
	 */
	public static final String IV_STRING = "zhibotaobao66666";

	/**
	 * 加密
	 *
	 * @param content 需要加密的内容
	 * @param password  加密密码
	 * @return Base64编码的密文
	 */
	public static String aesEncryptString(String content, String password) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

		byte[] data = null;
		data = content.getBytes(charset);
		// The password bytes become the AES key unchanged, so the password must be 16, 24 or 32
		// bytes in UTF-8, or init throws InvalidKeyException.
		data = aesEncryptBytes(data, password.getBytes(charset));

		// Flag 0 is Base64.DEFAULT, which wraps lines at 76 characters and ends with a newline;
		// decoding with the same flag tolerates that whitespace.
		String base64 = Base64.encodeToString(data, 0);
		return base64;
	}

	/**
	 * 加密
	 *
	 * @param content 需要加密的内容
	 * @param key  加密密钥
	 * @return 密文
	 */
	public static byte[] aesEncryptBytes(byte[] content, byte[] key) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

		return cipherOperation(content, key, Cipher.ENCRYPT_MODE);
	}

	/**
	 * 解密
	 *
	 * @param content 待解密内容
	 * @param password 解密密钥
	 * @return 明文
	 */
	public static String aesDecryptString(String content, String password) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

		byte[] data = null;
		data = Base64.decode(content, 0);
		data = aesDecryptBytes(data, password.getBytes(charset));

		return new String(data, charset);
	}

	/**
	 * 解密
	 *
	 * @param content 待解密内容
	 * @param key 解密密钥
	 * @return 明文
	 */
	public static byte[] aesDecryptBytes(byte[] content, byte[] key) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

		return cipherOperation(content, key, Cipher.DECRYPT_MODE);
	}

	public static byte[] cipherOperation(byte[] content, byte[] key, int mode) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {

		// 把密钥字节转换成SecretKeySpec对象
		SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
		byte[] iv = IV_STRING.getBytes(charset);
		IvParameterSpec perspec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		cipher.init(mode, sKeySpec, perspec);

		// PKCS5 padding always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes of ciphertext
		// and a 16-byte input gives 32. A wrong key on decrypt usually surfaces here as
		// BadPaddingException.
		byte[] data = cipher.doFinal(content);
		return data;
	}
}
