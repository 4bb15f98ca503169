/*
 * Holds the data bytes and error-correction bytes of one block side by side; the constructor
 * stores the given array references without checks.
 */
package com.taobao.xcode.szxing.qrcode.encoder;

/**
 * Encapsulates data and error-correction blocks.
 */
public final class BlockPair {

	public final byte[] dataBytes;
	public final byte[] errorCorrectionBytes;

	/**
	 * Null or empty arrays are accepted unchanged.
	 */
	public BlockPair(byte[] data, byte[] errorCorrection) {
		dataBytes = data;
		errorCorrectionBytes = errorCorrection;
	}

	public byte[] getDataBytes() {
		return dataBytes;
	}

	public byte[] getErrorCorrectionBytes() {
		return errorCorrectionBytes;
	}

}
