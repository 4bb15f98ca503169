/*
 * Handshake request whose fields are all stored as attributes. The key is encrypted with the
 * cipher's key methods when a cipher is set, and padded otherwise; the other fields are stored as
 * plain strings or bytes. dump writes only the attribute section, with no body.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import com.selrovel.lws.protocol.Attributes.Name;

public class HelloRequest extends Packet {
	
	public HelloRequest(int version) {
		super(version);
	}

	public HelloRequest(StreamCipher cipher, int version) {
		super(cipher, version);
	}
	

	public void addVia(String via) {
		// VIA accumulates as a single comma-separated string; adding "a" and then "b" gives "a,b".
		String viaAll = attributes.getString(Name.VIA);
		if (viaAll == null) {
			attributes.putString(Name.VIA, via);
		} else {
			attributes.putString(Name.VIA, viaAll + "," + via);
		}
	}
	
	@Override
	public byte[] dump() {
		ByteBuffer output = ByteBuffer.allocate(lenOfAttributes());
		attributes.dump(output);
		((Buffer) output).flip();
		return Utils.toBytes(output);
	}

	/**
	 * Throws when KEY is absent; without a cipher, the padding applied by key(byte[]) is removed.
	 */
	public byte[] key() {
		try {
			byte[] keyEnc = attributes.getByteArray(Name.KEY);
			if (keyEnc == null) {
				throw new RuntimeException("hello request key empty");
			}
			if (cipher != null) {
				return cipher.decryptKey(keyEnc);
			}
			return Utils.unpadding(keyEnc);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Uses encryptKey rather than encryptData, matching decryptKey in key().
	 */
	public void key(byte[] key) {
		try {
			if (cipher != null) {
				attributes.putByteArray(Name.KEY, cipher.encryptKey(key));
			} else {
			    attributes.putByteArray(Name.KEY, Utils.padding(key, 0, key.length));
            }
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public String realIp() {
		return attributes.getString(Name.REALIP);
	}

	public void realIp(String ip) {
		attributes.putString(Name.REALIP, ip);
	}

	public byte[] sessionId() {
		return attributes.getByteArray(Name.SESSION_ID);
	}

	public void sessionId(byte[] sessionId) {
		attributes.putByteArray(Name.SESSION_ID, sessionId);
	}
	
	public String sni() {
		return attributes.getString(Name.SNI);
	}
	
	
	public void sni(String sni) {
		attributes.putString(Name.SNI, sni);
	}
	
	public String userAgent() {
		return attributes.getString(Name.USER_AGENT);
	}

	public void userAgent(String userAgent) {
		attributes.putString(Name.USER_AGENT, userAgent);
	}
	
	public String via() {
		return attributes.getString(Name.VIA);
	}

}
