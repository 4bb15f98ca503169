package com.taobao.android.lstpltscansdk;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told how a picture search (upload, then mtop request) ended.
 */
public interface PLTResultCallback {

    void onSucc(String fileName, String traceId, JSONObject result, MtopResponse response);

    void onFailed(String errorCode, String errorMsg, MtopResponse response);

    /** Upload time and mtop time in milliseconds. */
    void commitTime(long uploadTime, long mtopTime);
}
