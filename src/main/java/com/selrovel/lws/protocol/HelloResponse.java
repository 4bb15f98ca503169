/*
 * Handshake reply that stores a result code, expiry, session id and signature as attributes. The
 * session id and signature are encrypted when a cipher is set and padded otherwise, and each
 * getter reverses its setter.
 */
package com.selrovel.lws.protocol;

import java.security.GeneralSecurityException;

import com.selrovel.lws.protocol.Attributes.Name;

public class HelloResponse extends Packet {
	
	public HelloResponse(int version) {
		this(null, version);
	}

	public HelloResponse(StreamCipher cipher, int version) {
		super(cipher, version);
	}
	
	/**
	 * Values that result(int) stores in RESULT and result() reads back.
	 */
	public interface Code {
		int OK = 200;
		int Unauthorized = 411;
		int EXPIRE = 410;
	}

	public int expire() {
		// Returns -1 when no EXPIRE attribute is present.
		return attributes.getUnSignedShort(Name.EXPIRE);
	}

	public void expire(int seconds) {
		attributes.putUnsignedShort(Name.EXPIRE, seconds);
	}

	public int result() {
		return attributes.getUnSignedShort(Name.RESULT);
	}

	public void result(int code) {
		attributes.putUnsignedShort(Name.RESULT, code);
	}

	public byte[] sessionId() {
		try {
			byte[] sessionIdEnc = attributes.getByteArray(Name.SESSION_ID);
			// An absent or empty session id yields null rather than an attempted decrypt.
			if (sessionIdEnc == null || sessionIdEnc.length == 0) {
				return null;
			}
			if (cipher != null) {
				return cipher.decryptData(sessionIdEnc);
			}
			return Utils.unpadding(sessionIdEnc);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public void sessionId(byte[] sessionId) {
		if (cipher != null) {
			try {
				attributes.putByteArray(Name.SESSION_ID, cipher.encryptData(sessionId));
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		} else {
			attributes.putByteArray(Name.SESSION_ID, Utils.padding(sessionId, 0, sessionId.length));
		}
	}
	
	public byte[] sign() {
		try {
			byte[] sign = attributes.getByteArray(Name.SIGN);
			// This only decrypts, while sign(byte[]) also applies signData before encrypting, so
			// with a cipher the result is the signData output rather than the original input.
			if (cipher != null) {
				return cipher.decryptData(sign);
			}
			return Utils.unpadding(sign);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void sign(byte[] sign) {
		try {
			if (cipher != null) {
				attributes.putByteArray(Name.SIGN, cipher.encryptData(cipher.signData(sign)));
			} else {
                attributes.putByteArray(Name.SIGN, Utils.padding(sign, 0, sign.length));
            }
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
