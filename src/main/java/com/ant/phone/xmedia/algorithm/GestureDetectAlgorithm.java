/*
 * Runs a native gesture detector on camera frames and turns its output into an XMediaResponse
 * holding one labelled bounding box. init loads the native libraries and builds the instance
 * through nativeInit; gestureDetect converts orientation and region of interest to native form
 * through ImageProcessor before calling nativeDetect; release frees the instance and reports
 * timings. mNativeInstance is the shared gate: it is non-zero only between a successful init and
 * release, and gestureDetect returns null outside that window.
 */
package com.ant.phone.xmedia.algorithm;

import android.text.TextUtils;

import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.api.utils.TimeEvent;
import com.ant.phone.xmedia.api.utils.TrackEvents;
import com.ant.phone.xmedia.config.ConfigManager;
import com.ant.phone.xmedia.log.MLog;
import com.ant.phone.xmedia.params.BoundingBox;
import com.ant.phone.xmedia.params.ErrorInfo;
import com.ant.phone.xmedia.params.XMediaDetectResult;
import com.ant.phone.xmedia.params.XMediaResponse;
import com.ant.phone.xmedia.params.XMediaResult;
import com.ant.phone.xmedia.preprocess.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import xnn.XNNResult;
import xnn.XNNWrapper;

public class GestureDetectAlgorithm {

    private static final String TAG = "GestureDetectAlgorithm";

    /**
     * Value returned by nativeInit; nativeDetect and nativeRelease take no handle argument, so on
     * the Java side it only records whether init succeeded.
     */
    private long mNativeInstance = 0;
    private TrackEvents mEvents;
    private int mFrameCount = 0;
    private TimeEvent mTimeEvent;

    private static final String CASE_ID = "UC-XM-C11";

    public GestureDetectAlgorithm() {
        mTimeEvent = new TimeEvent();
    }


    /**
     * Error codes: 0 for success or an already-initialised instance, 1003 when either native
     * library fails to load, 1001 for an empty param or model path, and 10003 when nativeInit
     * returns 0. Libraries are loaded before the paths are checked, so a load failure is reported
     * even when the arguments are also bad.
     */
    public XMediaResponse init(String bid, String gestureDetect, String paramPath, String modelPath) {
        MLog.i(TAG, "init, bizId:" + bid + "modelId" + gestureDetect);
        XMediaResponse response = new XMediaResponse();
        if (mNativeInstance != 0) {
            MLog.i(TAG, "already inited, just skip.");
            ErrorInfo errorInfo = new ErrorInfo(0, "no error");
            response.mErrInfo = errorInfo;
            return response;
        }
        long initStart = System.currentTimeMillis();
        mEvents = new TrackEvents(bid, CASE_ID, gestureDetect);
        // The xNN library load is attempted only after OtherUtils.loadNativeLibrary returns true.
        if (!OtherUtils.loadNativeLibrary() || !XNNWrapper.loadxNNLibrary()) {
            ErrorInfo errorInfo = new ErrorInfo(1003, "load library error.");
            response.mErrInfo = errorInfo;
            return response;
        }
        if (TextUtils.isEmpty(paramPath) || TextUtils.isEmpty(modelPath)) {
            ErrorInfo errorInfo = new ErrorInfo(1001, "parameters error.");
            response.mErrInfo = errorInfo;
            return response;
        }
        String xnnConfig = "";
        if (!OtherUtils.buildAAR()) {
            xnnConfig = ConfigManager.getInstance().getXNNConfig();
            MLog.i(TAG, "xnnConfig:" + xnnConfig);
        }
        // Paths go to native code as given, without the convertUnicodeToAscii step used in
        // FaceDetectAlgorithm.
        mNativeInstance = nativeInit(paramPath, modelPath, xnnConfig);
        long initEnd = System.currentTimeMillis();
        mTimeEvent.setCost("initTime", initEnd - initStart);
        MLog.i(TAG, "init done, mNativeInstance: " + mNativeInstance + ", cost time:" + (initEnd - initStart) + "ms");
        if (mNativeInstance == 0) {
            MLog.e(TAG, "init failed.");
            ErrorInfo errorInfo = new ErrorInfo(10003, "frame xnn algorithm init failed.");
            response.mErrInfo = errorInfo;
            return response;
        }
        ErrorInfo errorInfo = new ErrorInfo(0, "no error");
        response.mErrInfo = errorInfo;
        mEvents.putEvent("result", 0);
        return response;
    }

    /**
     * The third argument receives the XNN config string fetched in init, or an empty string in AAR
     * builds.
     */
    private native long nativeInit(String paramPath, String modelPath, String xnnGPUCacheFilePath);


    /**
     * Returns null when not initialised, when nativeDetect returns null or a non-zero retCode, or
     * on any thrown error; otherwise it returns a response holding exactly one XMediaDetectResult.
     */
    public XMediaResponse gestureDetect(byte[] inputData, int width, int height, int orientation, float[] roi, boolean mirror) {
        final long detectStart = System.currentTimeMillis();
        try {
            if (mNativeInstance == 0) {
                MLog.w(TAG, "native not init. skip");
                return null;
            }
            mFrameCount++;

            // Orientation and roi are converted to the native rotation value and integer rectangle
            // before detection.
            int rotom = ImageProcessor.getNativeRotation(orientation);
            int[] nativeROI = ImageProcessor.getNativeRoi(roi, width, height, orientation);
            XNNResult xnnResult = nativeDetect(inputData, width, height, nativeROI, rotom, mirror);
            // The end time is taken right after the native call, so procTime excludes building the
            // response.
            final long detectEnd = System.currentTimeMillis();
            if (xnnResult == null || xnnResult.retCode != 0) {
                MLog.d(TAG, "detect failed");
                return null;
            }
            XMediaResponse response = new XMediaResponse();
            ErrorInfo errorInfo = new ErrorInfo(0, "no error");
            response.mErrInfo = errorInfo;
            List<XMediaResult> results = new ArrayList<>();
            XMediaDetectResult xMediaDetectResult = new XMediaDetectResult();
            xMediaDetectResult.mLabel = xnnResult.objectName;
            // Only the first confidence and the first four posArray entries are read; a shorter
            // array throws, and the catch below turns that into null.
            xMediaDetectResult.mConfidence = xnnResult.confArray[0];
            xMediaDetectResult.mBoundingBox = new BoundingBox(xnnResult.posArray[0], xnnResult.posArray[1], xnnResult.posArray[2], xnnResult.posArray[3]);
            results.add(xMediaDetectResult);
            response.mResult = results;

            mTimeEvent.setCost("procTime", detectEnd - detectStart);
            MLog.i(TAG, "detect took " + (detectEnd - detectStart) + "ms, frame index:" + mFrameCount);
            return response;
        } catch (Throwable exp) {
            MLog.e(TAG, "exp:", exp);
        }
        return null;
    }

    /**
     * The last parameter receives the mirror flag passed to gestureDetect.
     */
    private native XNNResult nativeDetect(byte[] src, int width, int height, int[] rect, int rotation, boolean isVideo);


    /**
     * Repeat calls skip nativeRelease but still overwrite uninitTime and send another tracking
     * report.
     */
    public void release() {
        MLog.i(TAG, "release, mNativeInstance:" + mNativeInstance);
        final long uninitStart = System.currentTimeMillis();
        if (mNativeInstance != 0) {
            nativeRelease();
            mNativeInstance = 0;
        }
        final long uninitEnd = System.currentTimeMillis();
        mTimeEvent.setCost("uninitTime", uninitEnd - uninitStart);
        tracking();
        MLog.i(TAG, "release took " + (uninitEnd - uninitStart) + "ms");
    }

    private native void nativeRelease();

    /**
     * 内部日志上报
     */
    private void tracking() {
        if (mEvents == null) {
            return;
        }
        // costtime sums the latest recorded initTime, procTime and uninitTime; procTime reflects
        // only the most recent successful detection.
        mEvents.putEvent("costtime", mTimeEvent.getCost("initTime") + mTimeEvent.getCost("procTime") + mTimeEvent.getCost("uninitTime"));
        mEvents.putExtraEvent("initTime", String.valueOf(mTimeEvent.getCost("initTime")));
        mEvents.putExtraEvent("procTime", String.valueOf(mTimeEvent.getCost("procTime")));
        mEvents.tracking(1);
    }

}
