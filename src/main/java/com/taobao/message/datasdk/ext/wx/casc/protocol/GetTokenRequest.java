/*
 * Packs and parses a token request holding a type byte and a client user-data string, framed by a
 * header stamped with CMD_ID. packItfProtocol and unpackItfProtocol are the public entry points,
 * and they hand off to private packData and unpackData. Those run the fixed sequence: body,
 * compression above 10240 bytes, check code, in-place DES encryption when the key has at least 8
 * bytes, then header, with the steps reversed when reading. Unpacking returns 0 or the codes 3, 4,
 * 5, 6 or 7 for too few fields, check code mismatch, wrong field type, header failure, and crypto
 * or other errors.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GetTokenRequest extends PackData {

	public static final int CMD_ID = 0x01000006;

	public ScHead scHead_;
	
	@CascConstants.TokenType
	public byte type;

	public String clientUserData;

	public GetTokenRequest() {
		this.scHead_ = new ScHead();
	}

	private void packBody() {
		this.setOutCursor(scHead_.sizeExt());

		// Two fields: the type as a byte under tag 2, then the user data as a string under tag 64.
		this.packByte((byte) 0x02);
		this.packByte((byte) 2);
		this.packByte(this.type);


		this.packByte((byte) 64);
		this.packString(this.clientUserData);

	}

	/**
	 * Returns null only when encryption is attempted and the cipher throws.
	 */
	private byte[] packData(byte[] key) {

		int nHeadSize = scHead_.sizeExt();

		byte[] buff = new byte[this.size() + nHeadSize];
		resetOutBuff(buff);
		this.packBody();

		if (size() > 10 * 1024) {
			try {
				buff = compressData(buff, nHeadSize);
				this.scHead_.setCompress((byte) 1);
			} catch (Exception e) {
				this.scHead_.setCompress((byte) 0);
			}
		}

		// The check code is computed before encryption; unpackData compares it only after
		// decrypting.
		this.scHead_.cc_ = PackData.calcCheckCode(buff, scHead_.size());

		if (key != null && key.length >= 8) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				Key desKey = new SecretKeySpec(key, "DES");
				cipher.init(Cipher.ENCRYPT_MODE, desKey);
				cipher.doFinal(buff, nHeadSize, buff.length - nHeadSize, buff,
						nHeadSize);

				this.scHead_.setEncrypt((byte) 1);
			} catch (Exception e) {
				return null;
			}
		}

		// The header comes last because its length field depends on the final, possibly compressed
		// buffer.
		this.packHead(buff);

		return buff;
	}

	private void packHead(byte[] buff) {
		this.scHead_.setLen(buff.length - this.scHead_.size());
		this.scHead_.setCmd(CMD_ID);
		this.scHead_.packData(buff);
	}
	
	public byte getType() {
		return type;
	}

	public String getUserData() {
		return clientUserData;
	}

	/**
	 * A fixed 8 plus the packed string length, rounded up to a multiple of 8 for DES blocks; for
	 * example, a raw total of 21 pads to 24.
	 */
	private int size() {
		int size = 8 + stringLen(this.clientUserData);

		int mod = size % 8;

		if (mod != 0) {
			size += 8 - mod;
		}

		return size;
	}

	private int unpackBody(byte[] bodyBuff) {
		int err = 0;

		try {
			resetInBuff(bodyBuff);
			setInCursor(this.scHead_.sizeExt());

			byte count = unpackByte();

			// Both fields are required, so a count under 2 is error 3.
			if (count < 2) {
				return 3;
			}

			if (unpackFieldType().baseType_ != 2) {
				return err = 5;
			}
			this.type = unpackByte();

			if (unpackFieldType().baseType_ != 64) {
				return err = 5;
			}
			this.clientUserData = unpackString();

		} catch (PackException e) {
			err = e.getErrcode();
			e.printStackTrace();
		} catch (Exception e2) {
			err = 07;
			e2.printStackTrace();
		}

		return err;
	}
    
	private int unpackData(byte[] buff, byte[] key) {
		int err = 0;

		if ((err = this.scHead_.unpackData(buff)) != 0) {
			err = 6;
			return err;
		}
		int nHeadSize = scHead_.sizeExt();

		// Decrypts in place in the caller's array; with a null key no decryption is attempted.
		if (scHead_.getEncrypt() == 1 && key != null) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				Key desKey = new SecretKeySpec(key, "DES");
				cipher.init(Cipher.DECRYPT_MODE, desKey);

				cipher.doFinal(buff, nHeadSize, buff.length
						- nHeadSize, buff, nHeadSize);
			} catch (Exception e) {
				err = 7;
				return err;
			}
		}

		if (scHead_.cc_ != PackData.calcCheckCode(buff, scHead_.size())) {
			err = 4;
			return err;
		}

		if (scHead_.getCompress() == 1) {
			try {
				buff = PackData.decompressData(buff, nHeadSize);
			} catch (Exception e) {
				err = 7;
				return err;
			}
		}

		return this.unpackBody(buff);
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	/**
	 * getUserData and setUserData read and write clientUserData.
	 */
	public void setUserData(String userData) {
		this.clientUserData = userData;
	}
	
	public byte[] packItfProtocol(byte[] key) {
		
		return this.packData(key);
	}

	public int unpackItfProtocol(byte[] buff, byte[] key) {
		
		return this.unpackData(buff, key);
	}
}
