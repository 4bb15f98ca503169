package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class Packet {

    // the attribute for the packet type information
    public static interface Type {

        int RESP = 0;
        int REQ = 1;
        int CONTROL = 2;
        int DATA = 3;
    }

    public int sequence = 0;
    public int checkSum = 0;
    public final Attributes attributes = new Attributes();
    // encryption algorithm
    public StreamCipher cipher;
    public int version;
    
    public Packet(int version) {
        this(null, version);
    }

    public Packet(StreamCipher cipher, int version) {
        this.cipher = cipher;
        this.version = version;
    }

    /**
     * load sequence and checksum from buffer if it has
     */
    private void delayLoadSEQCheckSum() {

        byte[] seqChecksum = attributes.getByteArray(Attributes.Name.SEQ_CHECKSUM);
        if (seqChecksum != null) {
            this.seqChecksum(seqChecksum);
        }
    }

    /**
     * number of attributes in the packet
     *
     * @return count
     */
    public int countOfAttributes() {
        return this.attributes.attsCounter();
    }

    /**
     * dump packet to byte array
     *
     * @return byte array
     */
    public byte[] dump() {

        ByteBuffer buffer = ByteBuffer.allocate(this.lenOfAttributes());
        attributes.dump(buffer);
        buffer.flip();
        return Utils.toBytes(buffer);
    }

    public int getCheckSum() {

        delayLoadSEQCheckSum();
        return checkSum;
    }

    /**
     * get packet id
     *
     * @return id
     */
    public int getSequence() {

        delayLoadSEQCheckSum();
        return sequence;
    }

    /**
     * total length of the attributes
     *
     * @return length
     */
    public int lenOfAttributes() {
        return attributes.length();
    }

    /**
     * Load packet from byte array
     *
     * @param bytes byte array
     */
    public void load(byte[] bytes) {
        loadWithAtts(bytes, Integer.MAX_VALUE);
    }

    /**
     * load the first several attributes from a byte array
     *
     * @param bytes        byte array
     * @param numOfAtts    number of attributes
     */
    public void loadWithAtts(byte[] bytes, int numOfAtts) {
        attributes.load(bytes, numOfAtts);
    }

    /**
     * pack sequence and checksum into byte array
     *
     * @return byte array
     */
    public byte[] packSeqCheckSum() {

        ByteBuffer buf = ByteBuffer.allocate(4);

        buf.putShort((short) this.sequence);
        buf.putShort((short) this.checkSum);
        buf.flip();

        return Utils.toBytes(buf);
    }

    /**
     * read sequence and checksum from byte array
     *
     * @param buf  byte arrary
     */
    public void seqChecksum(byte[] buf) {
        try {
            if (cipher != null) {
                unpackSeqCheckSum(cipher.decryptData(buf));
            } else {
                unpackSeqCheckSum(buf);
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Set checksum
     *
     * @param checkSum checksum
     */
    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * Set sequence and checksum
     *
     * @param sequence packet id
     * @param checkSum     checksum
     */
    public void setSeqChecksum(int sequence, int checkSum) {

        this.sequence = sequence;
        this.checkSum = checkSum;

        try {
            if (cipher != null) {
                this.attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, cipher.encryptData(packSeqCheckSum()));
            } else {
                this.attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, packSeqCheckSum());
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Set sequence
     *
     * @param sequence sequence
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setStreamCipher(StreamCipher cipher){
        this.cipher = cipher;
    }

    /**
     * packet type
     *
     * @return type
     */
    public int type() {
        Class<? extends Packet> type = this.getClass();
        if (type == HelloResponse.class) return Packet.Type.RESP;
        else if (type == HelloRequest.class) return Packet.Type.REQ;
        else if (type == ControlRequest.class) return Packet.Type.CONTROL;
        else if (type == Data.class) return Packet.Type.DATA;
        else throw new RuntimeException("Unregistered packet type: "+ type);
    }

    /**
     * load sequence and checksum from byte array
     *
     * @param buf  buffer
     */
    public void unpackSeqCheckSum(byte[] buf) {

        this.sequence = Utils.readUnsignedShort(buf, 0, 2);
        this.checkSum = Utils.readUnsignedShort(buf, 2, 2);
    }
}
