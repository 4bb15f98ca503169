/*
 * A named endpoint that joins the shared MessageChannelManager in its constructor, so a channel is
 * already open and receiving when construction returns. postMessage sends to every other live
 * channel registered under the same name, and each incoming message is passed to the current
 * callback.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;

public class MessageChannel {
    public final String channel;
    public final Context context;
    public boolean      openState;
    public MessageCallback callback;

    public MessageChannel(Context context, String channel, MessageCallback callback) {
        this.context = context;
        this.channel = channel;
        this.callback = callback;
        this.openState = true;
        MessageChannelManager.getInstance(context).register(this);
    }

    public void close() {
        // openState makes close idempotent: a second call, including the one from finalize, does
        // not unregister again.
        if (this.openState) {
            MessageChannelManager.getInstance(context).unregister(this);
            this.openState = false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public String getChannel() {
        return channel;
    }

    public final void onMessage(Object msg) {
        // Reading the field into a local keeps the null check and the call on the same callback
        // even if setCallback runs concurrently.
        MessageCallback callback = this.callback;
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    public void postMessage(Object msg) {
        MessageChannelManager.getInstance(context).postMessage(this, msg);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }
}
