/*
 * Represents a room join notification as a power message of type 103, holding the added users, the
 * total and online counts, and the page view count. toData copies these fields into a
 * protobuf-nano JoinNotify and stores its bytes in the inherited data field, and fromData reverses
 * that copy.
 */
package com.taobao.tao.powermsg.common;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;

import java.util.Map;

public class JoinPowerMessage extends PowerMessage{
    public Map<String, String> addUsers;
    public byte[] data;
    public int totalCount;
    public int onlineCount;
    // page view count of the room
    public long pageViewCount;
    public int type;

    public JoinPowerMessage() {
        super.type = 103;
    }

    @Override
    public void fromData() {
        try {
            // Decodes the inherited super.data, not the data field declared here. If parsing
            // fails, the stack trace is printed and all four fields keep their earlier values.
            SysBizV1.JoinNotify notify = SysBizV1.JoinNotify.parseFrom(super.data);
            totalCount = notify.totalCount;
            onlineCount = notify.onlineCount;
            addUsers = notify.addUsers;
            pageViewCount = notify.pageViewCount;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toData() {
        // The type is set again here, so a message whose inherited type was changed after
        // construction is still encoded as 103.
        super.type = 103;
        SysBizV1.JoinNotify notify = new SysBizV1.JoinNotify();
        notify.totalCount = totalCount;
        notify.onlineCount = onlineCount;
        notify.addUsers = addUsers;
        notify.pageViewCount = pageViewCount;
        super.data = MessageNano.toByteArray(notify);
    }
}
