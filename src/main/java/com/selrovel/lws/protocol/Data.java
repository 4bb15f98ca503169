/*
 * Data packet made of an attribute section followed by a body. For version > 0, dump computes the
 * body checksum and stores sequence and checksum as SEQ_CHECKSUM. It then writes attributes and
 * body and encrypts or pads the result. loadWithAtts reverses these steps and treats whatever
 * follows the attributes as the body.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import com.selrovel.lws.protocol.Attributes.Name;

public class Data extends Packet {

	public Data(int version) {
		super(version);
	}
	
	
	public Data(StreamCipher cipher, int version) {
		super(cipher, version);
	}

	public byte[] body = new byte[0];

	public byte[] body() {
		return body;
	}

	@Override
	public byte[] dump() {
		if (version > 0) {
			// The checksum is set before packSeqCheckSum so the packed value matches the current
			// body. The sequence must already be set, as Context.dataRequest does.
			setCheckSum(Utils.checksum(body));
			attributes.putByteArray(Name.SEQ_CHECKSUM, packSeqCheckSum());
		}
		// lenOfAttributes counts the body plus the encoded attributes, so the buffer holds both
		// exactly.
		ByteBuffer output = ByteBuffer.allocate(lenOfAttributes());
		attributes.dump(output);
		output.put(body);
		((Buffer) output).flip();
		byte[] outBytes = Utils.toBytes(output);
		if (cipher != null) {
			try {
				return cipher.encryptData(outBytes);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		}
		// Without a cipher the bytes go through Utils.padding, which loadWithAtts undoes with
		// unpadding.
		return Utils.padding(outBytes, 0, outBytes.length);
	}

	@Override
	public int getCheckSum() {
		return checkSum;
	}
	
	@Override
	public int getSequence() {
		return sequence;
	}

	@Override
	public int lenOfAttributes() {
		return body.length + attributes.length();
	}

	@Override
	public void load(byte[] bytes) {
		// Passing 0 reads no attributes, so the whole decrypted payload becomes the body.
		loadWithAtts(bytes, 0);
	}

	@Override
	public void loadWithAtts(byte[] bytes, int attsCount) {
		byte[] data;
		if (cipher != null) {
			try {
				data = cipher.decryptData(bytes);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		} else {
			data = Utils.unpadding(bytes);
		}
		//parse attribute
		attributes.load(data, attsCount);
		//seq-check sum
		byte[] seqCheckSum = attributes.getByteArray(Name.SEQ_CHECKSUM);
        // Loads the sequence and checksum that Context.onDataPacket later verifies.
        if (seqCheckSum != null) {
            unpackSeqCheckSum(seqCheckSum);
        }
		//parse body
		int pos = attributes.length();
		// The body is everything after the attributes' encoded length, since load reads the
		// entries contiguously from offset 0.
		body = new byte[data.length - attributes.length()];
		System.arraycopy(data, pos, body, 0, body.length);
	}

	@Override
	public void seqChecksum(byte[] bytes) {
		unpackSeqCheckSum(bytes);
	}

	@Override
	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	@Override
	public void setSeqChecksum (int seq, int sum) {
		this.sequence = seq;
		this.checkSum = sum;
	}
	
    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

	public void body(byte[] bodyBytes) {
		body = bodyBytes;
	}
}
