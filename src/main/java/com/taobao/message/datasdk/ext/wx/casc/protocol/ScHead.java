/*
 * Encodes and decodes a fixed 24-byte packet header, optionally followed by a length-prefixed
 * extension block, using the cursor-based pack and unpack helpers inherited from PackData. The
 * fields are public and also reachable through getters and setters. packData writes them in
 * declaration order, then patches an LRC checksum into byte 7. unpackData checks that checksum
 * before reading the fields back. The peek methods move the input cursor to a field's fixed offset
 * so one field can be read without decoding the whole header, and bit 0 of reserved_ decides
 * whether extdata_ takes part on every path.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

public class ScHead extends PackData {

    public static final int COMPRESS_THRESHOLD = 1024 * 10;
    //起始标志
    public byte starter_ = 0x88 - 256;
    //主版本号
    public byte major_ = 0x06;
    //次版本号
    public byte minor_ = 0x00;
    //消息类型
    public byte msgtype_ = 0x00;
    //加密算法
    public byte encrypt_ = 0x01;
    //压缩算法
    public byte compress_ = 0x00;
    //编码标志
    public byte encode_ = 0x00;
    //lrc
    public byte lrc_ = 0x00;
    //包序列
    public int seq_ = 0x00;
    //包长度
    public int len_ = 0x00;
    //消息命令
    public int cmd_ = 0x00;
    //子包
    public short cc_ = 0x00;
    //扩展标示
    public short reserved_ = 0x00;
    /**
     * 扩展数据
     */
    public byte extdata_[];

    public short getCc() {
        return cc_;
    }

    public int getCmd() {
        return cmd_;
    }

    public byte getCompress() {
        return compress_;
    }

    public byte getEncode() {
        return encode_;
    }

    public byte getEncrypt() {
        return encrypt_;
    }

    public byte[] getExtdata() {
        return extdata_;
    }

    public int getLen() {
        return len_;
    }

    public byte getLrc() {
        return lrc_;
    }

    public byte getMajor() {
        return major_;
    }

    public byte getMinor() {
        return minor_;
    }

    public byte getMsgtype() {
        return msgtype_;
    }

    public short getReserved() {
        return reserved_;
    }

    public int getSeq() {
        return seq_;
    }

    public byte getStarter() {
        return starter_;
    }

    /**
     * Writes the header from the start of buff, which must have room for sizeExt() bytes; lrc_ is
     * zeroed first so the checksum over bytes 0 to 23 sees a zero in its own slot.
     */
    public void packData(byte[] buff) {
        resetOutBuff(buff);
        lrc_ = 0;
        // starter_ defaults to 0x88 - 256, that is -120, the signed byte with bit pattern 0x88,
        // because a Java byte only holds -128 to 127.
        packByte(starter_);
        packByte(major_);
        packByte(minor_);
        packByte(msgtype_);
        packByte(encrypt_);
        packByte(compress_);
        packByte(encode_);
        packByte(lrc_);
        packInt(seq_);
        packInt(len_);
        packInt(cmd_);
        packShort(cc_);
        packShort(reserved_);
        // When bit 0 is set, extdata_ must be non-null; sizeExt counts its length plus 4 bytes,
        // matching the int length that peekSize reads back at offset 24.
        if ((reserved_ & 0x1) == 1) {
            packBytes(extdata_);
        }
        // Only the 24 fixed bytes are covered, so extension bytes do not affect the checksum.
        lrc_ = PackData.calcLrc(buff, 24);
        // Moves the output cursor back to the placeholder at byte 7; afterwards the cursor sits at
        // 8, not at the end of the packet.
        setOutCursor(7);
        packByte(lrc_);
    }

    /**
     * Every peek method reads from the input buffer last set by resetInBuff, as unpackData does,
     * and leaves the cursor just past the field it read, so mixing peeks with a sequential unpack
     * changes where the next read starts.
     */
    public short peekCc() throws PackException {
        setInCursor(20);
        return unpackShort();
    }

    public int peekCmd() throws PackException {
        setInCursor(16);
        return unpackInt();
    }

    public byte peekCompress() throws PackException {
        setInCursor(5);
        return unpackByte();
    }

    public byte peekEncode() throws PackException {
        setInCursor(6);
        return unpackByte();
    }

    public byte peekEncrypt() throws PackException {
        setInCursor(4);
        return unpackByte();
    }

    public int peekLen() throws PackException {
        setInCursor(12);
        return unpackInt();
    }

    public byte peekLrc() throws PackException {
        setInCursor(7);
        return unpackByte();
    }

    public byte peekMajor() throws PackException {
        setInCursor(1);
        return unpackByte();
    }

    public byte peekMinor() throws PackException {
        setInCursor(2);
        return unpackByte();
    }

    public byte peekMsgtype() throws PackException {
        setInCursor(3);
        return unpackByte();
    }

    public short peekReserved() throws PackException {
        setInCursor(22);
        return unpackShort();
    }

    public int peekSeq() throws PackException {
        setInCursor(8);
        return unpackInt();
    }

    /**
     * Gives the header length as encoded in the input: 24 without extension, or 24 + 4 + the int
     * at offset 24; for example, with the flag set and a stored length of 10 it returns 24 + 4 +
     * 10 = 38.
     */
    public int peekSize() throws PackException {
        int res = peekReserved() & 0x1;
        int hsize = 24;

        if (res == 1) {
            setInCursor(24);
            hsize += (4 + unpackInt());
        }

        return hsize;
    }

    public byte peekStarter() throws PackException {
        setInCursor(0);
        return unpackByte();
    }

    public void setCc(short cc) {
        cc_ = cc;
    }

    public void setCmd(int cmd) {
        cmd_ = cmd;
    }

    public void setCompress(byte compress) {
        compress_ = compress;
    }

    public void setEncode(byte encode) {
        encode_ = encode;
    }

    public void setEncrypt(byte encrypt) {
        encrypt_ = encrypt;
    }

    public void setExtdata(byte[] extdata) {
        extdata_ = extdata;
    }

    public void setLen(int len) {
        len_ = len;
    }

    public void setLrc(byte lrc) {
        lrc_ = lrc;
    }

    public void setMajor(byte major) {
        major_ = major;
    }

    public void setMinor(byte minor) {
        minor_ = minor;
    }

    public void setMsgtype(byte msgtype) {
        msgtype_ = msgtype;
    }

    public void setReserved(short reserved) {
        reserved_ = reserved;
    }

    public void setSeq(int seq) {
        seq_ = seq;
    }

    public void setStarter(byte starter) {
        starter_ = starter;
    }

    /**
     * Gives the same total as peekSize but from the in-memory fields; a 10-byte extdata_ with bit
     * 0 set gives 38.
     */
    public int sizeExt() {
        int hsize = 24;
        if ((reserved_ & 0x1) == 1) {
            hsize += extdata_.length + 4;
        }
        return hsize;
    }

    /**
     * Returns 0 on success, 6 when the checksum test fails, the PackException error code when a
     * read fails, and 7 for any other exception; fields read before a failure keep their new
     * values.
     */
    public int unpackData(byte[] buff) {
        try {
            resetInBuff(buff);
            // The stored lrc byte lies inside these 24 bytes, and only a result of 0 is accepted;
            // any other result rejects the buffer before any field is changed.
            int crc = PackData.calcLrc(buff, 24);
            if (crc != 0) {
                return 6;
            }
            starter_ = unpackByte();
            major_ = unpackByte();
            minor_ = unpackByte();
            msgtype_ = unpackByte();
            encrypt_ = unpackByte();
            compress_ = unpackByte();
            encode_ = unpackByte();
            lrc_ = unpackByte();
            seq_ = unpackInt();
            len_ = unpackInt();
            cmd_ = unpackInt();
            cc_ = unpackShort();
            reserved_ = unpackShort();
            // extdata_ is replaced only when the flag is set, so a value from an earlier decode
            // survives a header without extension.
            if ((reserved_ & 0x1) == 1) {
                extdata_ = unpackBytes();
            }
        } catch (PackException pe) {
            pe.printStackTrace();
            return pe.getErrcode();
        } catch (Exception e) {
            e.printStackTrace();
            return 7;
        }

        return 0;
    }

    /**
     * Counts the fixed part only; sizeExt or peekSize include the extension.
     */
    public int size() {
        return 24;
    }
}
