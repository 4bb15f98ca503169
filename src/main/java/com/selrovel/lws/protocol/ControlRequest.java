/*
 * Control packet carrying optional extra data and a heartbeat flag. EXTRA is encrypted with the
 * stream cipher when one is set. HEARTBEAT holds 0 for ping and 1 for pong.
 */
package com.selrovel.lws.protocol;

import java.security.GeneralSecurityException;

import com.selrovel.lws.protocol.Attributes.Name;

public class ControlRequest extends Packet {
	
	public ControlRequest(int version) {
		super(version);
	}

	public ControlRequest(StreamCipher cipher, int version) {
		super(cipher, version);
	}
	
	public byte[] getExtraData() {
		byte[] data = attributes.getByteArray(Attributes.Name.EXTRA);
		// Without a cipher the stored bytes are returned as they are; a decryption failure is
		// rethrown as a RuntimeException.
		if (cipher == null || data == null) {
			return data;
		}
		try {
			byte[] result = cipher.decryptData(data);
			return result;
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	
	public boolean isPing() {
		// An absent HEARTBEAT reads as -1, so such a packet is neither a ping nor a pong.
		return attributes.getUnSignedShort(Name.HEARTBEAT) == 0;
	}
	
	public boolean isPong() {
		return attributes.getUnSignedShort(Name.HEARTBEAT) == 1;
	}
	
	public void ping() {
		attributes.putUnsignedShort(Name.HEARTBEAT, 0);
	}
	
	public void pong() {
		attributes.putUnsignedShort(Name.HEARTBEAT, 1);
	}
	
	public void putExtraData(byte[] data) {
		// A null argument leaves any existing EXTRA value in place.
		if (data == null) {
			return;
		}
		if (cipher == null) {
			attributes.putByteArray(Name.EXTRA, data);
		} else {
			try {
				byte[] encryptData = cipher.encryptData(data);
				attributes.putByteArray(Name.EXTRA, encryptData);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
