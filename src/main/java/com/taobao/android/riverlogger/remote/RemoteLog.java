/*
 * Sends each log entry as a Dev.log message over the current remote channel, building the JSON by
 * string formatting; with no channel, entries are dropped and logLevel reports Off.
 */
package com.taobao.android.riverlogger.remote;

import com.taobao.android.riverlogger.RVLInfo;
import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RemoteLog implements RVLLogInterface {
    public static final String LogMethodName = "Dev.log";
    public static final AtomicBoolean clientRestarted = new AtomicBoolean(true);

    @Override
    public void log(RVLInfo info) {
        RemoteChannel channel = Remote.getChannel();
        if (channel == null) {
            return;
        }
        // compareAndSet sends the restart marker once per time the flag is true, even with
        // concurrent loggers; the flag starts true, so the first entry sent is preceded by it.
        if (clientRestarted.compareAndSet(true, false)) {
            channel.sendMessage(LogMethodName, null, String.format("{\"level\":\"Error\",\"module\":\"LOGGER/CLIENT_RESTART_MARK\",\"time\":%d}", System.currentTimeMillis()), null);
        }
        String msg = info.getMessage();
        String text;
        if (info.isStructured) {
            // structured messages are JSON objects; drop the leading '{' so the fields can be appended
            text = msg.substring(1);
        } else {
            // Plain text is JSON-quoted into ext and the object is closed here, e.g. msg hi gives
            // "time":1700,"ext":"hi"}.
            text = String.format("\"time\":%d,\"ext\":%s}", System.currentTimeMillis(), JSONObject.quote(msg));
        }
        // The prefix opens the object with level and module, then splices in the remainder built
        // above.
        channel.sendMessage(LogMethodName, null, String.format("{\"level\":\"%s\",\"module\":\"%s\",%s", info.level.toString(), info.module, text), null);
    }

    @Override
    public RVLLevel logLevel() {
        if (Remote.getChannel() != null) {
            return RVLLevel.Verbose;
        } else {
            return RVLLevel.Off;
        }
    }
}
