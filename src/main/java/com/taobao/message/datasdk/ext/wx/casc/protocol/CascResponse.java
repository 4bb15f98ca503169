/*
 * Packs and parses a message made of a byte return code and four strings (site, appId, request
 * data and response data), framed by a header stamped with its own CMD_ID. Packing writes the
 * body, compresses it when it is over 10240 bytes, stores a check code, DES-encrypts it in place
 * when given an 8-byte key, then writes the header. Unpacking reverses those steps. Results are 0
 * or the codes 3 (too few fields), 4 (check code), 5 (wrong field type), 6 (header) and 7 (crypto,
 * compression or unexpected error).
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CascResponse extends PackData
{
    public static final int CMD_ID = 0x12010601;


	/**
	 * unpackData fills this header from the incoming bytes; packData rewrites its length, command,
	 * check code and flags.
	 */
	public ScHead scHead;
	
	public byte retCode;
	
	public String site;
	
	public String appId;
	
	/**
	 * reqData and rspData have no setters, so they are assigned directly or by unpackBody.
	 */
	public String reqData;
	
	public String rspData;

    public CascResponse()
    {
        scHead = new ScHead();
    }

	public String getAppId() {
		return appId;
	}

	public byte getRetCode() {
		return retCode;
	}

	public String getRspData() {
		return rspData;
	}

	public String getSite() {
		return site;
	}

	@Override
	public byte[] packItfProtocol(byte[] key) {
		
		return packData(key);
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * A fixed part plus the four packed strings, padded up to a multiple of 8 so that the
	 * uncompressed body fits whole DES blocks; a raw 50 becomes 56.
	 */
	public int size() {
		int size = 7
				+ stringLen(this.site)
				+ stringLen(this.appId)
				+ stringLen(this.reqData)
				+ stringLen(this.rspData)
				+ 16;
		
		int mod = size % 8;
		
		if(mod != 0){
			size += 8 -mod;
		}
		
		return size;
	}


	@Override
	public int unpackItfProtocol(byte[] buff, byte[] key) {
		
		return unpackData(buff, key);
	}

	public int unpackData(byte[] buff, byte[] key) {
		int err = 0;
		
		if ((err = scHead.unpackData(buff)) != 0){
			err = 6;
			return err;
		}
		int nHeadSize = scHead.sizeExt();
		
		// Decryption overwrites the caller's buffer after the header.
		if (scHead.getEncrypt() == 1 && key != null){
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				Key desKey = new SecretKeySpec(key, "DES");
				cipher.init(Cipher.DECRYPT_MODE, desKey);

				cipher.doFinal(buff, nHeadSize,
						buff.length - nHeadSize, buff, nHeadSize);
			} catch (Exception e) {
				err = 7;
				return err;
			}
		}
		
		// The check runs on the decrypted bytes because packData computes the code before
		// encrypting.
		if (scHead.cc_ != PackData.calcCheckCode(buff, scHead.size())){
			err = 4;
			return err;
		}
		
		if (scHead.getCompress() == 1){
			try {
				buff = PackData.decompressData(buff, nHeadSize);
			} catch (Exception e) {
				err = 7;
				return err;
			}
		}
		
		return unpackBody(buff);
	}

	public byte[] packData(byte[] key) {
		int nHeadSize = scHead.sizeExt();
		int bodySize = this.size() + nHeadSize;
		byte[] buff = new byte[bodySize];
		resetOutBuff(buff);
		this.packBody();
		
		// The 10240-byte threshold applies to the uncompressed padded size; if compression fails,
		// the compress flag is left at 0.
		if (size() > 10*1024){
			try {
				buff = PackData.compressData(buff, nHeadSize);
				this.scHead.setCompress((byte) 1);
			} catch (Exception e) {
				this.scHead.setCompress((byte) 0);
			}
		}
		
		this.scHead.cc_ = PackData.calcCheckCode(buff, scHead.size());

		// A key under 8 bytes means no encryption; a cipher failure makes the method return null.
		if (key != null && key.length >= 8) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				Key desKey = new SecretKeySpec(key, "DES");
				cipher.init(Cipher.ENCRYPT_MODE, desKey);
				cipher.doFinal(buff, nHeadSize, buff.length - nHeadSize, buff,
						nHeadSize);

				this.scHead.setEncrypt((byte) 1);
			} catch (Exception e) {
				return null;
			}
		}
		
		// The header is written last so its length reflects the possibly compressed buffer.
		this.packHead(buff);

		return buff;
	}
	
	private void packBody(){
		this.setOutCursor(scHead.sizeExt());

		// Count 5: the return code goes as a byte under tag 2, and the four strings each go under
		// tag 64, in the order unpackBody expects.
		this.packByte((byte) 0x05);
		this.packByte((byte) 2);
		this.packByte(this.retCode);
		this.packByte((byte) 64);
		this.packString(this.site);
		this.packByte((byte) 64);
		this.packString(this.appId);
		this.packByte((byte) 64);
		this.packString(this.reqData);
		this.packByte((byte) 64);
		this.packString(this.rspData);
	}
	
	private void packHead(byte[] buff) {
		this.scHead.setLen(buff.length - this.scHead.size());
		this.scHead.setCmd(CMD_ID);
		this.scHead.packData(buff);
	}

	private int unpackBody(byte[] bodyBuff) {
		int err = 0;

		try {
			resetInBuff(bodyBuff);
			setInCursor(scHead.sizeExt());

			byte count = unpackByte();

			// All five fields are required here, and every one is read before success is returned.
			if (count < 5) {
				return 3;
			}

			if (unpackFieldType().baseType_ != 2) {
				return err = 5;
			}
			this.retCode = unpackByte();

			if (unpackFieldType().baseType_ != 64) {
				return err = 5;
			}
			this.site = unpackString();

			if (unpackFieldType().baseType_ != 64) {
				return err = 5;
			}
			this.appId = unpackString();

			if (unpackFieldType().baseType_ != 64) {
				return err = 5;
			}
			this.reqData = unpackString();

			if (unpackFieldType().baseType_ != 64) {
				return err = 5;
			}
			this.rspData = unpackString();
		} catch (PackException e) {
			err = e.getErrcode();
			e.printStackTrace();
		} catch (Exception e2) {
			err = 07;
			e2.printStackTrace();
		}

		return err;
	}
}
