/*
 * Carries a map of string keys to long counts as a power message of type 102. toData encodes value
 * into protobuf-nano CountInfo bytes stored in the inherited data field, and fromData decodes
 * those bytes back into value.
 */
package com.taobao.tao.powermsg.common;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;

import java.util.Map;

public class CountPowerMessage extends PowerMessage {
    public byte[] data;
    public int type;
    public Map<String, Long> value;

    public CountPowerMessage() {
        super.type = 102;
    }

    @Override
    public void fromData() {
        try {
            // Parses the inherited super.data, not the data field declared in this class. If the
            // bytes are malformed, the stack trace is printed and value keeps its previous
            // content.
            SysBizV1.CountInfo info = SysBizV1.CountInfo.parseFrom(super.data);
            value = info.value;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toData() {
        super.type = 102;
        SysBizV1.CountInfo info = new SysBizV1.CountInfo();
        info.value = value;
        super.data = MessageNano.toByteArray(info);
    }
}
