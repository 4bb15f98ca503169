/*
 * Static bridge between the engine and a pluggable signalling transport, with all state held in
 * static fields shared by every caller. Registering a transmit handler creates a new
 * ArtcSignalRxImpl and hands it to that handler, so incoming data flows back through it. Outgoing
 * sends and cancels turn a JSON object of string fields into a map and pass it to the transmit
 * handler with the payload or data id. Registration must come before any send.
 */
package com.taobao.artc.signal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.ArtcSignalRxHander;
import com.taobao.artc.utils.ArtcLog;

import java.util.Map;

public class ArtcSignalChannel {
    public static String TAG = ArtcSignalChannel.class.getSimpleName();

    public static ArtcSignalChannelHandler mSignalTxHandler;
    public static ArtcSignalRxHander mSignalRxHandler;
    public static String mProtocol;
    public static String signal_ALICOM = "mqtt";
    public static String signal_ACCS = "accs";
    public static String signal_LWP = "lwp";

    /**
     * Passing null clears the transmit handler but leaves any receive handler from an earlier
     * registration in place.
     */
    public static void registerSignalChannelHandler(ArtcSignalChannelHandler signalChannelHandler) {
        mSignalTxHandler = signalChannelHandler;
        if (null != mSignalTxHandler) {
            mSignalRxHandler = new ArtcSignalRxImpl();
            mSignalTxHandler.setRxHander(mSignalRxHandler);
        } else {
            ArtcLog.d(TAG, "mSignalRxHandler is null");
        }
    }

    public static void unregisterSignalChannelHandler() {
        mSignalTxHandler = null;
        mSignalRxHandler = null;
    }

    /**
     * Calls the transmit handler without a null check, so a handler must be registered first; the
     * logged keys are read from the parsed map and show null when absent.
     */
    public static String sendSignalData(byte[] data, String args) {
        Map<String, String> map = JSON.parseObject(args, (new TypeReference<Map<String, String>>() {
        }).getType());
        String dataId = mSignalTxHandler.sendData(data, map);
        ArtcLog.e(TAG, "sendSignalData, channelId: " + map.get("channelId") + ", deviceId: " + map.get("deviceId")
                + ", sequenceId: " + map.get("sequenceId") + ", commandId: " + map.get("commandId")
                + ", userId: " + map.get("userId") + ", dataId: " + dataId);
        return dataId;
    }

    /**
     * Parses args before checking the handler, and returns false when no handler is registered.
     */
    public static boolean cancelSendSignalData(String dataId, String args) {
        Map<String, String> map = JSON.parseObject(args, (new TypeReference<Map<String, String>>() {}).getType());
        if (mSignalTxHandler != null) {
            return mSignalTxHandler.cancelSend(dataId, map);
        }
        return false;
    }

    /**
     * Instance accessors that read and write the static protocol field, so every instance sees the
     * same value.
     */
    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }
}
