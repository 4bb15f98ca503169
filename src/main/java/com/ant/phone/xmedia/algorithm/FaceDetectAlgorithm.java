/*
 * Wraps a native XNN image classifier to decide whether a frame shows a smile, collecting timings
 * and tracking events along the way. init creates the native handle from a config path once,
 * smileDetect classifies an int-array frame through that handle, and release frees it and reports
 * the collected timings. mNativeInstance is the shared state: zero means not initialised, and each
 * public method checks it before calling native code, so init must succeed before detection can
 * return true.
 */
package com.ant.phone.xmedia.algorithm;

import android.text.TextUtils;

import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.api.utils.TimeEvent;
import com.ant.phone.xmedia.api.utils.TrackEvents;
import com.ant.phone.xmedia.config.ConfigManager;
import com.ant.phone.xmedia.log.MLog;
import com.ant.phone.xmedia.params.ErrorInfo;
import com.ant.phone.xmedia.params.XMediaResponse;

import xnn.XNNResult;
import xnn.XNNWrapper;

public class FaceDetectAlgorithm {

    private static String TAG = "FaceDetectAlgorithm";

    /**
     * Opaque handle returned by XNNWrapper.initWithConfiger; 0 marks no live instance and is
     * restored by release.
     */
    private long mNativeInstance = 0;
    /**
     * Created in init before the parameter check, so tracking can still report when init later
     * fails; null only if init was never called.
     */
    private TrackEvents mEvents;
    /**
     * Counts calls that reach the classifier; used only in log output and never reset.
     */
    private int mFrameCount = 0;
    private TimeEvent mTimeEvent;

    /**
     * Lower bound on the confidence a smile needs; callers can raise it through conf but not lower
     * it.
     */
    private static final float CONF_THRESH = 0.8f;
    private static final String CASE_ID = "UC-XM-C12";
    private static final String SMILE_LABEL = "smile";

    public FaceDetectAlgorithm() {
        mTimeEvent = new TimeEvent();
    }

    /**
     * Returns error code 0 both for a fresh success and for a repeat call on an initialised
     * instance, 1001 for an empty config path, and 1003 when the native call returns 0. The XNN
     * config is fetched only when OtherUtils.buildAAR is false; otherwise an empty string is
     * passed.
     */
    public XMediaResponse init(String bid, String smokeDetect, String configPath) {
        MLog.i(TAG, "init, bizId:" + bid + "modelId" + smokeDetect);
        XMediaResponse response = new XMediaResponse();
        if (mNativeInstance != 0) {
            MLog.i(TAG, "already inited, just skip.");
            ErrorInfo errorInfo = new ErrorInfo(0, "no error");
            response.mErrInfo = errorInfo;
            return response;
        }
        long initStart = System.currentTimeMillis();
        mEvents = new TrackEvents(bid, CASE_ID, smokeDetect);
        if (TextUtils.isEmpty(configPath)) {
            ErrorInfo errorInfo = new ErrorInfo(1001, "parameters error.");
            response.mErrInfo = errorInfo;
            return response;
        }
        String xnnConfig = "";
        if (!OtherUtils.buildAAR()) {
            xnnConfig = ConfigManager.getInstance().getXNNConfig();
            MLog.i(TAG, "xnnConfig=" + xnnConfig);
        }
        // Both paths pass through convertUnicodeToAscii before reaching native code.
        mNativeInstance = XNNWrapper.initWithConfiger(OtherUtils.convertUnicodeToAscii(configPath),
                OtherUtils.convertUnicodeToAscii(xnnConfig));
        long initEnd = System.currentTimeMillis();
        mTimeEvent.setCost("initTime", initEnd - initStart);
        MLog.i(TAG, "init done, mNativeInstance: " + mNativeInstance + ", cost time:" + (initEnd - initStart) + "ms");
        if (mNativeInstance == 0) {
            MLog.e(TAG, "init failed.");
            ErrorInfo errorInfo = new ErrorInfo(1003, "init xnn error.");
            response.mErrInfo = errorInfo;
            return response;
        }
        ErrorInfo errorInfo = new ErrorInfo(0, "no error");
        response.mErrInfo = errorInfo;
        // The result event is recorded only on the success path.
        mEvents.putEvent("result", 0);
        return response;
    }

    /**
     * Returns true only when a label equal to "smile" has confidence strictly above max(0.8,
     * conf); any exception, including one from a null result, is logged and turns into false.
     */
    public boolean smileDetect(int[] inputData, int width, int height, int rotation, float[] roi, float conf) {
        try {
            if (mNativeInstance == 0) {
                MLog.w(TAG, "native not init. skip");
                return false;
            }
            mFrameCount++;
            final long detectStart = System.currentTimeMillis();

            XNNResult xnnResult = XNNWrapper.classifyImage(mNativeInstance, inputData, width, height, null);

            if (TextUtils.isEmpty(xnnResult.objectName)) {
                return false;
            }
            // The first character of objectName is dropped and the rest is split on '#', so
            // "#neutral#smile" becomes the labels "neutral" and "smile".
            String labelNames = xnnResult.objectName.substring(1, xnnResult.objectName.length());

            //如果labelstr的length == 0
            if (TextUtils.isEmpty(labelNames)) {
                return false;
            }
            String[] labelSplit = labelNames.split("#");
            //如果labelNums和labelstr数量不一样,返回错误,并且不进行分节操作
            if (labelSplit.length != xnnResult.labelNums) {
                return false;
            }

            // For example conf 0.5 gives a threshold of 0.8, while conf 0.9 gives 0.9.
            float confThresh = Math.max(CONF_THRESH, conf);
            for (int idx = 0; idx < labelSplit.length; idx++) {
                if (labelSplit[idx].equals(SMILE_LABEL) && xnnResult.confArray[idx] > confThresh) {
                    final long detectEnd = System.currentTimeMillis();
                    // procTime is recorded only for frames where a smile is found, overwriting the
                    // previous value.
                    mTimeEvent.setCost("procTime", detectEnd - detectStart);
                    MLog.i(TAG, "detect took " + (detectEnd - detectStart) + "ms, frame index:" + mFrameCount);
                    return true;
                }

            }

        } catch (Throwable exp) {
            MLog.e(TAG, "exp:", exp);
        }
        return false;
    }


    /**
     * Calling again after release skips the native call but still records uninitTime and sends
     * another tracking report.
     */
    public void release() {
        MLog.i(TAG, "release, mNativeInstance:" + mNativeInstance);
        final long uninitStart = System.currentTimeMillis();
        if (mNativeInstance != 0) {
            XNNWrapper.release(mNativeInstance);
            mNativeInstance = 0;
        }
        final long uninitEnd = System.currentTimeMillis();
        mTimeEvent.setCost("uninitTime", uninitEnd - uninitStart);
        tracking();
        MLog.i(TAG, "release took " + (System.currentTimeMillis() - uninitStart) + "ms");
    }

    /**
     * 内部日志上报
     */
    private void tracking() {
        if (mEvents == null) {
            return;
        }
        // costtime sums the latest recorded initTime, procTime and uninitTime values.
        mEvents.putEvent("costtime", mTimeEvent.getCost("initTime") + mTimeEvent.getCost("procTime") + mTimeEvent.getCost("uninitTime"));
        mEvents.putExtraEvent("initTime", String.valueOf(mTimeEvent.getCost("initTime")));
        mEvents.putExtraEvent("procTime", String.valueOf(mTimeEvent.getCost("procTime")));
        mEvents.tracking(1);
    }
}
