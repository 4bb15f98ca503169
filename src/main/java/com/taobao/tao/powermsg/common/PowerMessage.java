package com.taobao.tao.powermsg.common;

/**
 * A message of a PowerMsg channel: its type, its id, who sent it, its encoded body and when it was
 * sent. Subclasses decode the body into their fields (fromData) and encode them back (toData).
 */
public class PowerMessage {
    public int type;
    public String messageId;
    public String from;
    public byte[] data;
    public long timestamp;

    public void fromData() {
    }

    public void toData() {
    }
}
