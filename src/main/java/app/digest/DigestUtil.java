/*
 * Hashes bytes with MD5 into a decimal string, returning the input length as text if the digest
 * step throws.
 */
package app.digest;

import java.security.MessageDigest;

public class DigestUtil
{
	/**
	 * MD5摘要
	 */
	public static String md5(byte[] bytes)
	{
		String result;
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);
			byte[] temp = md5.digest();
			result = bytesToString(temp);
			return result;
		}
		catch(Exception ex)
		{
		}
		result = String.valueOf(bytes.length);
		return result;
	}

	public static String bytesToString(byte[] temp)
	{
		StringBuffer sb = new StringBuffer();
		int j = temp.length;
		for(int i = 0; i < j; i++)
		{
			// Bytes are appended as signed decimals with no separator: {-1, 16} becomes "-116".
			sb.append(temp[i]);
		}
		return sb.toString();
	}
}
