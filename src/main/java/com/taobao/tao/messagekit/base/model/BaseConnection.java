package com.taobao.tao.messagekit.base.model;

import com.taobao.tao.messagekit.core.utils.MsgLog;

import java.util.Map;

/**
 * A transport of the message kit. What the channel delivers (onReceive) and the answers to what was
 * sent through it (onResponse) go to the kit's receiver; with none set they are logged and dropped.
 */
public abstract class BaseConnection {

    /** Data the channel delivered: its tag, the transport that brought it, its target and bytes. */
    public static class Received {
        public String tag;
        public int source;
        public String target;
        public byte[] data;

        public Received(String tag, int source, String target, byte[] data) {
            this.tag = tag;
            this.source = source;
            this.target = target;
            this.data = data;
        }
    }

    /** The kit's side of a connection. */
    public interface IReceiver {
        void onReceive(Received received);

        void onResponse(String dataId, int code, Map<String, Object> extra);
    }

    public volatile IReceiver receiver;

    public void onReceive(Received received) {
        IReceiver r = receiver;
        if (r == null) {
            MsgLog.e("BaseConnection", "no receiver, dropped data of ", received.tag);
            return;
        }
        r.onReceive(received);
    }

    public void onResponse(String dataId, int code, Map<String, Object> extra) {
        IReceiver r = receiver;
        if (r == null) {
            MsgLog.e("BaseConnection", "no receiver, dropped response of ", dataId, " code ", code);
            return;
        }
        r.onResponse(dataId, code, extra);
    }
}
