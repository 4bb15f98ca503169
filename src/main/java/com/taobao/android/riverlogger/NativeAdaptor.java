/*
 * Static entry points that turn plain arguments into logger calls: info registration goes to the
 * inspector, text and structured records go to RVLLog, and raw messages go to the current remote
 * channel if there is one.
 */
package com.taobao.android.riverlogger;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.android.riverlogger.inspector.Inspector;
import com.taobao.android.riverlogger.remote.Remote;
import com.taobao.android.riverlogger.remote.RemoteChannel;

@Keep
public class NativeAdaptor {
    public static void registerInfo(@NonNull String key, @NonNull String info) {
        Inspector.registerInfo(key, info);
    }

    public static void log(int level, String module, String message) {
        RVLLog.log(RVLLevel.valueOf(level), module, message);
    }

    /**
     * Unlike RVLBuilder.timestamp, the given timestamp is always copied, so zero or negative
     * values replace the creation time set by the constructor.
     */
    public static void logInfo(int level, String module, String traceId, String parentId, String event,
            String errorCode, String errorMsg, long timestamp, String ext) {
        RVLInfo info = new RVLInfo(RVLLevel.valueOf(level), module);
        info.isStructured = true;
        info.traceId = traceId;
        info.parentId = parentId;
        info.event = event;
        info.errorCode = errorCode;
        info.errorMsg = errorMsg;
        info.timestamp = timestamp;
        info.ext = ext;
        RVLLog.log(info);
    }

    public static void sendMessage(String message) {
        RemoteChannel channel = Remote.getChannel();
        // With no remote channel the message is silently dropped.
        if (channel != null) {
            channel.sendMessage(message);
        }
    }
}
