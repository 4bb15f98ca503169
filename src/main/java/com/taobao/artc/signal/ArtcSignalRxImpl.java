/*
 * Receives callbacks from the signalling transport. Connection, disconnection and send-error
 * events are logged, and all but connection are also reported through ArtcApiUT. Incoming data is
 * moved onto the single signal thread, where its arguments are turned into JSON and passed with
 * the payload to native code.
 */
package com.taobao.artc.signal;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.ArtcSignalRxHander;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcApiUT;
import com.taobao.artc.utils.ArtcLog;

import java.util.HashMap;
import java.util.Map;

public class ArtcSignalRxImpl extends ArtcSignalRxHander {
    public final String TAG = "ArtcEngineImpl";

    @Override
    public void onConnected(Map<String, String> args) {
        ArtcLog.i(TAG, "onConnected, args: " + args);
    }

    @Override
    public void onDisconnected(Map<String, String> args) {
        ArtcLog.e(TAG, "onDisconnected, args: " + args);
        ArtcApiUT.commit("onDisconnected, args: " + args);
    }

    @Override
    public void onSendError(String dataId, int errorCode, Map<String, String> args) {
        ArtcLog.e(TAG, "onSendError, dataId: " + dataId + ", errorCode: " + errorCode + ", args: " + args);
        ArtcApiUT.commit("onSendError, dataId: " + dataId + ", errorCode: " + errorCode + ", args: " + args);
    }

    /**
     * The signal executor has one thread, so payloads reach native code one at a time in the order
     * they were queued.
     */
    @Override
    public void onData(String dataId, byte[] data, Map<String, String> args) {
        execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> playedMap = args;
                // When args is null, a map holding only dataId is sent, so native code always
                // receives a JSON object and not the text null.
                if (null == args) {
                    playedMap = new HashMap<String, String>();
                    playedMap.put("dataId", dataId);
                }
                ArtcLog.e(TAG, "onData begin, dataId: " + dataId + ", arg: " + playedMap);
                ArtcApiUT.commit("onData begin, dataId: " + dataId + ", arg: " + playedMap);
                onSignalRecv(data, JSON.toJSONString(playedMap));
                ArtcLog.i(TAG, "onData end");
            }
        });
    }

    public static void execute(Runnable command) {
        AThreadPool.executeSig(command);
    }

    /**
     * Responses to sent data are received but not acted on.
     */
    @Override
    public void onResponse(String dataId, int code, Map<String, String> args) {

    }

    /**
     * Implemented in native code; it takes the raw payload and the JSON text of the argument map.
     */
    public static native void onSignalRecv(byte[] data, String arg);
}
