/*
 * Wraps a text string and its string parameters as a power message of type 101. toData encodes
 * them into protobuf-nano TextMessage bytes in the inherited data field, and fromData decodes them
 * back into text and value.
 */
package com.taobao.tao.powermsg.common;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;

import java.util.Map;

public class TextPowerMessage extends PowerMessage{
    public byte[] data;
    public String text;
    public int type;
    public Map<String, String> value;

    public TextPowerMessage() {
        super.type = 101;
    }

    @Override
    public void fromData() {
        try {
            // If the inherited bytes do not parse, the trace is printed and both text and value
            // keep their old values.
            SysBizV1.TextMessage text = SysBizV1.TextMessage.parseFrom(super.data);
            this.text = text.message;
            value = text.params;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toData() {
        super.type = 101;
        SysBizV1.TextMessage text = new SysBizV1.TextMessage();
        text.message = this.text;
        // params is only overwritten with a non-null map; a null value leaves the TextMessage
        // field as the new instance set it.
        if (value != null) {
            text.params = value;
        }
        super.data = MessageNano.toByteArray(text);
    }
}
