/*
 * Turns a site, appId and request-data message into a binary packet under a header (scHead_)
 * stamped with CMD_ID, and parses such packets back into the fields. Packing writes the body after
 * the reserved header space, may compress it, stores a check code, may DES-encrypt the body in
 * place, and writes the header only at the end, because the header records the final length and
 * flags. Unpacking reverses the order: header, decrypt, check code, decompress, body. Failures
 * come back as small codes: 3 too few fields, 4 check code mismatch, 5 wrong field type, 6 bad
 * header, 7 crypto, compression or unexpected error.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import android.util.Base64;

import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CascRequest extends PackData{

    public static final int CMD_ID = 0x12000601;


	/**
	 * packData sets the compress flag, encrypt flag, check code, length and command on this
	 * header; unpackData first fills it from the incoming buffer and then reads the body.
	 */
	public ScHead scHead_;
	
	@CascConstants.Site
	public String site;
	
	@CascConstants.AppId
	public String appId;
	
	public String reqData;
	
	public byte needRsp_;
	
	public byte tryTimes_;

	/**
	 * packBody never writes channelType or receiver, so these two values travel with the object
	 * but do not appear in the packed bytes.
	 */
	public CascProtocolReq.ChannelType channelType;

	public String receiver;
	
	
	public CascRequest() {
		scHead_ = new ScHead();

		// These defaults remain in place after unpacking a packet that has fewer than four or five
		// fields.
		needRsp_ = (byte) 1;
		tryTimes_ = (byte) 2;
	}

	public String getAppId() {
		return appId;
	}

	public CascProtocolReq.ChannelType getChannelType() {
		return channelType;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getReqData() {
		return reqData;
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

	public void setChannelType(CascProtocolReq.ChannelType channelType) {
		this.channelType = channelType;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setReqData(String reqData) {
		this.reqData = reqData;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * A fixed part plus each string's packed length, rounded up to a multiple of 8 so that the
	 * uncompressed body is a whole number of 8-byte DES blocks, as NoPadding mode requires; for
	 * example, a raw total of 45 gives mod 5 and a result of 48.
	 */
	public int size() {
		int size = 5 + stringLen(this.site) + stringLen(this.appId) + stringLen(this.reqData) + 15;

		int mod = size % 8;

		if (mod != 0) {
			size += 8 - mod;
		}

		return size;
	}

	@Override
	public String toString() {
		// Packs with a null key, so the body is never encrypted; each call also rewrites the check
		// code, length and command in scHead_.
		return new String(Base64.encode(packItfProtocol(null), Base64.DEFAULT));
	}

	@Override
	public int unpackItfProtocol(byte[] buff, byte[] key) {

		return unpackData(buff, key);
	}

	public int unpackData(byte[] buff, byte[] key) {
		int err = 0;

		// Any nonzero header error is reported as 6 rather than passed through.
		if ((err = scHead_.unpackData(buff)) != 0) {
			err = 6;
			return err;
		}
		int nHeadSize = scHead_.sizeExt();

		// Decrypts in place in the caller's array, from the end of the header to the end of the
		// buffer; with a null key no decryption is attempted.
		if (scHead_.getEncrypt() == 1 && key != null) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				Key desKey = new SecretKeySpec(key, "DES");
				cipher.init(Cipher.DECRYPT_MODE, desKey);

				cipher.doFinal(buff, nHeadSize, buff.length - nHeadSize, buff, nHeadSize);
			} catch (Exception e) {
				err = 7;
				return err;
			}
		}

		// The comparison runs after decryption because packData computes the code before it
		// encrypts.
		if (scHead_.cc_ != PackData.calcCheckCode(buff, scHead_.size())) {
			err = 4;
			return err;
		}

		if (scHead_.getCompress() == 1) {
			try {
				// decompressData may return a different array, so the reassigned buff is the one
				// that gets parsed.
				buff = PackData.decompressData(buff, nHeadSize);
			} catch (Exception e) {
				err = 7;
				return err;
			}
		}

		return unpackBody(buff);
	}

	public byte[] packData(byte[] key) {
		int nHeadSize = scHead_.sizeExt();
		int bodySize = this.size() + nHeadSize;
		byte[] buff = new byte[bodySize];
		resetOutBuff(buff);
		this.packBody();

		// Whether to compress depends on the uncompressed padded body size exceeding 10240 bytes;
		// if compression throws, the packet goes out uncompressed with the flag cleared.
		if (size() > 10 * 1024) {
			try {
				buff = PackData.compressData(buff, nHeadSize);
				this.scHead_.setCompress((byte) 1);
			} catch (Exception e) {
				this.scHead_.setCompress((byte) 0);
			}
		}

		this.scHead_.cc_ = PackData.calcCheckCode(buff, scHead_.size());

		// A key shorter than 8 bytes skips encryption; if the cipher throws, the method returns
		// null instead of a packet.
		if (key != null && key.length >= 8) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				Key desKey = new SecretKeySpec(key, "DES");
				cipher.init(Cipher.ENCRYPT_MODE, desKey);
				cipher.doFinal(buff, nHeadSize, buff.length - nHeadSize, buff, nHeadSize);

				this.scHead_.setEncrypt((byte) 1);
			} catch (Exception e) {
				return null;
			}
		}

		// The header is written last because its length field depends on the final buffer, which
		// compression may have replaced.
		this.packHead(buff);

		return buff;
	}

	private void packBody() {
		this.setOutCursor(scHead_.sizeExt());

		// Field count 5, then each field as a type tag (64 for a string, 2 for a byte) followed by
		// its value, in the same order unpackBody reads them.
		this.packByte((byte) 0x05);
		this.packByte((byte) 64);
		this.packString(this.site);
		this.packByte((byte) 64);
		this.packString(this.appId);
		this.packByte((byte) 64);
		this.packString(this.reqData);
		this.packByte((byte) 2);
		this.packByte(this.needRsp_);
		this.packByte((byte) 2);
		this.packByte(this.tryTimes_);
	}

	private void packHead(byte[] buff) {
		this.scHead_.setLen(buff.length - this.scHead_.size());
		this.scHead_.setCmd(CMD_ID);
		this.scHead_.packData(buff);
	}

	private int unpackBody(byte[] bodyBuff) {
		int err = 0;
		byte fieldCount;

		try {
			resetInBuff(bodyBuff);
			setInCursor(scHead_.sizeExt());

			// site, appId and reqData are required, so fewer than three fields is error 3, and
			// each of them must carry tag 64.
			fieldCount = unpackByte();
			if (fieldCount < 3) {
				return 3;
			}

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
		} catch (PackException e) {
			err = e.getErrcode();
			e.printStackTrace();
			return err;
		} catch (Exception e2) {
			err = 07;
			e2.printStackTrace();
			return err;
		}

		// With exactly three fields the call succeeds and needRsp_ and tryTimes_ keep their
		// current values; with a count of 4 it reads needRsp_ and returns at the next check, so
		// tryTimes_ stays at the constructor's 2.
		if (fieldCount < 4) {
			return err = 0;
		}

		try {
			if (unpackFieldType().baseType_ != 2) {
				return err = 5;
			}
			this.needRsp_ = unpackByte();

			if (fieldCount < 5) {
				return err = 0;
			}

			if (unpackFieldType().baseType_ != 2) {
				return err = 5;
			}
			this.tryTimes_ = unpackByte();
		} catch (PackException e) {
			// optional trailing fields: a short buffer still counts as success
		} catch (Exception e2) {
			err = 07;
			e2.printStackTrace();
			return err;
		}

		return 0;
	}
}
