/*
 * Runs a two-stage image recognition. upload() saves the bitmap locally on the dispatcher's worker
 * thread and uploads it through PLTUploader. On success it sends the resulting URL and file name
 * as parameters to a remote search API via MtopUtil. Outcomes come back through PLTResultCallback,
 * with commitTime reporting the upload and search durations. The timing fields are reset on each
 * upload call and so hold the latest call's timings only.
 */
package com.taobao.android.lstpltscansdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PLTScanSDK {

    public static final String LOG_TAG = "PLTScanSDK";

    public static final String ERR_MTOP_PARSE = "parse_err";
    public static final String ERR_UPLOAD = "upload_err";
    public static final String ERR_MTOP = "mtop_err";
    public static final String ERR_MTOP_SYS = "mtop_sys_err";
    public static final String ERR_TIME_OUT = "time_out_err";

    /**
     * Upload timeout in ms; read once by the constructor, so changing it affects only instances
     * created afterwards.
     */
    public static long sTimeout = 15 * 1000;
    /**
     * Request timeouts in ms, read each time a search request is built.
     */
    public static int sMtopConnTimeout = 10 * 1000;
    public static int sMtopSockTimeout = 10 * 1000;

    public Context mContext;
    public final ThreadDispatcher mDispatcher;
    public final PLTUploader mUploader;

    public long mStart;
    public long mUploadFinished;
    public long mMtopFinished;

    public PLTScanSDK(Context context) {
        mContext = context;
        mDispatcher = new ThreadDispatcher("PLTScanTh");
        mUploader = new PLTUploader("imgsearch_baichuan", "jpg", sTimeout);
    }

    public static void setLog(boolean enabled) {
        LogUtil.setLogSwitcher(enabled);
    }

    public static void setMtopSockTimeout(int timeout) {
        sMtopSockTimeout = timeout;
    }

    public static void setMtopConnTimeout(int timeout) {
        sMtopConnTimeout = timeout;
    }

    public static void setUploadTimeout(long timeout) {
        sTimeout = timeout;
    }

    /**
     * Lets work already queued on the worker thread finish before that thread quits.
     */
    public void destroy() {
        mDispatcher.destroyAfterFinish(null);
    }

    /**
     * Throws IllegalStateException synchronously when offline, so callers must catch it; otherwise
     * work is queued and results arrive later via callback.
     */
    public void upload(final Bitmap bitmap, final PLTResultCallback callback) {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            throw new IllegalStateException("network not connected");
        }
        mStart = System.currentTimeMillis();
        mUploadFinished = 0;
        mMtopFinished = 0;
        // 1. 上传图片
        mDispatcher.runInWork("upload", new RunnableEx() {
            @Override
            public void runSafe() {
                // doUpload returns without calling back when this path is empty, leaving the
                // callback silent.
                ImageSearchUtils.LocalImage localImage = ImageSearchUtils.getLocalImage(mContext, bitmap);
                mUploader.doUpload(localImage.path, new PLTUploader.Callback() {
                    // Set on both outcomes so PLTUploader's timeout runnable and later posts see
                    // the upload as done and don't report again.
                    public boolean mFinished = false;
                    @Override
                    public boolean finished() {
                        return mFinished;
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onUploadFailed(String code, String subCode, String message) {
                        mFinished = true;
                        callback.onFailed(ERR_UPLOAD, String.format("msg: %s,%s,%s", code, subCode, message), null);
                    }

                    @Override
                    public void onUploadSucc(String url, final String fileName, Map<String, String> attrs) {
                        // commitTime later reports mUploadFinished - mStart as the upload time,
                        // e.g. start 1000 and upload end 3500 give 2500 ms.
                        mUploadFinished = System.currentTimeMillis();
                        mFinished = true;
                        LogUtil.df(LOG_TAG, "succ: %s", url);
                        // 2. 执行搜索
                        Map<String, String> params = new HashMap<>();
                        params.put("m", "lingshoutong");
                        params.put("url", url);
                        params.put("method", "RECOGNIZE");
                        // The name from getTFSKey, the last URL path segment, is used as the
                        // request id and is passed back to onSucc.
                        params.put("requestId", fileName);
                        params.put("ruleCheck", "false");
                        MtopUtil.createMtop(sMtopSockTimeout, sMtopConnTimeout, "mtop.taobao.wsearch.lingshoutong", "1.0", params, new IRemoteBaseListener() {
                            @Override
                            public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                                try {
                                    mMtopFinished = System.currentTimeMillis();
                                    // A response without a data object counts as a parse failure,
                                    // not a success.
                                    JSONObject obj = response.getDataJsonObject();
                                    if (obj == null) {
                                        callback.onFailed(ERR_MTOP_PARSE, "empty data", response);
                                        return;
                                    }
                                    String traceId = null;
                                    try {
                                        // The trace id is optional: a missing header map, a
                                        // missing key or an empty list all throw here and are
                                        // swallowed, leaving traceId null.
                                        traceId = response.getHeaderFields().get("eagleeye-traceid").get(0);
                                    } catch (Exception ignore) {
                                    }
                                    // Reparsing obj.toString() gives the callback a new
                                    // JSONObject; a JSONException from this goes to the catch
                                    // below.
                                    callback.onSucc(fileName, traceId, new JSONObject(obj.toString()), response);
                                    // Runs only after onSucc, so failure paths never report
                                    // timings; the second value is the search time, mMtopFinished
                                    // - mUploadFinished.
                                    callback.commitTime(mUploadFinished - mStart, mMtopFinished - mUploadFinished);
                                }
                                catch (JSONException e) {
                                    LogUtil.e(LOG_TAG, "parse json", e);
                                    callback.onFailed(ERR_MTOP_PARSE, e.getMessage(), response);
                                }
                            }

                            @Override
                            public void onError(int i, MtopResponse response, Object o) {
                                // Business errors report the ret code, while system errors below
                                // report the ret message.
                                callback.onFailed(ERR_MTOP, response.getRetCode(), response);
                            }

                            @Override
                            public void onSystemError(int i, MtopResponse response, Object o) {
                                callback.onFailed(ERR_MTOP_SYS, response.getRetMsg(), response);
                            }
                        });
                    }
                });
            }
        });
    }
}
