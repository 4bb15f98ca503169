package com.taobao.android.riverlogger.remote;

import com.taobao.android.riverlogger.RVLLog;
import com.taobao.android.riverlogger.RVLRemoteConnectCallback;
import com.taobao.android.riverlogger.RVLRemoteInfo;

/**
 * The remote debugging connection of the process, if one is open. Opening one needs a debugging
 * transport for the server's url; the app installs one with setTransport. Once open, the remote
 * log receives every log entry.
 */
public class Remote {

    /** Opens channels to debugging servers. */
    public interface Transport {
        /** The channel to the server, or null when it cannot be reached. */
        RemoteChannel connect(RVLRemoteInfo info);
    }

    private static volatile RemoteChannel channel;
    private static volatile Transport transport;
    private static final RemoteLog remoteLog = new RemoteLog();

    public static RemoteChannel getChannel() {
        return channel;
    }

    public static void setTransport(Transport t) {
        transport = t;
    }

    public static void open(RVLRemoteInfo info, RVLRemoteConnectCallback callback) {
        if (info == null) {
            finish(callback, false, "invalid remote info");
            return;
        }
        Transport t = transport;
        if (t == null) {
            finish(callback, false, "no remote debugging transport");
            return;
        }
        RemoteChannel c = t.connect(info);
        if (c == null) {
            finish(callback, false, "cannot connect to " + info.server);
            return;
        }
        channel = c;
        RemoteLog.clientRestarted.set(true);
        RVLLog.addLogger(remoteLog);
        finish(callback, true, null);
    }

    public static void close() {
        channel = null;
        RVLLog.removeLogger(remoteLog);
    }

    private static void finish(RVLRemoteConnectCallback callback, boolean ok, String msg) {
        if (callback != null) {
            callback.finish(ok, msg);
        }
    }
}
