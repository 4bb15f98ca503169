package com.taobao.tao.powermsg;

import static org.junit.Assert.assertEquals;

import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * Text, count and join messages encode their fields into the message body with their type code and
 * read them back from it.
 */
public class PowerMessageTest {

    @Test
    public void textMessageRoundTrip() {
        TextPowerMessage out = new TextPowerMessage();
        out.text = "hello";
        Map<String, String> params = new HashMap<>();
        params.put("nick", "buyer");
        out.value = params;
        out.toData();
        assertEquals(101, ((PowerMessage) out).type);

        TextPowerMessage in = new TextPowerMessage();
        ((PowerMessage) in).data = ((PowerMessage) out).data;
        in.fromData();
        assertEquals("hello", in.text);
        assertEquals("buyer", in.value.get("nick"));
    }

    @Test
    public void countAndJoinRoundTrip() {
        CountPowerMessage count = new CountPowerMessage();
        Map<String, Long> value = new HashMap<>();
        value.put("like", 12L);
        count.value = value;
        count.toData();
        CountPowerMessage countIn = new CountPowerMessage();
        ((PowerMessage) countIn).data = ((PowerMessage) count).data;
        countIn.fromData();
        assertEquals(Long.valueOf(12L), countIn.value.get("like"));
        assertEquals(102, ((PowerMessage) count).type);

        JoinPowerMessage join = new JoinPowerMessage();
        join.totalCount = 30;
        join.onlineCount = 7;
        join.pageViewCount = 1234567890123L;
        Map<String, String> users = new HashMap<>();
        users.put("u1", "Ann");
        join.addUsers = users;
        join.toData();
        JoinPowerMessage joinIn = new JoinPowerMessage();
        ((PowerMessage) joinIn).data = ((PowerMessage) join).data;
        joinIn.fromData();
        assertEquals(30, joinIn.totalCount);
        assertEquals(7, joinIn.onlineCount);
        assertEquals(1234567890123L, joinIn.pageViewCount);
        assertEquals("Ann", joinIn.addUsers.get("u1"));
        assertEquals(103, ((PowerMessage) join).type);
    }

    @Test
    public void brokenBodyKeepsTheOldText() {
        TextPowerMessage in = new TextPowerMessage();
        in.text = "before";
        ((PowerMessage) in).data = new byte[]{(byte) 0x0a, (byte) 0x05, 'a'};
        in.fromData();
        assertEquals("before", in.text);
    }
}
