/*
 * Wraps a native pose-detection model behind an init, poseDetect and release lifecycle. init
 * creates an XnnWrapper and loads the model, passing a config string from ConfigManager unless
 * OtherUtils.buildAAR() is true. It keeps the native handle that comes back, and a nonzero handle
 * marks the instance as ready. poseDetect needs that handle; it turns the angle and body region
 * into a native rotation and ROI, then maps the flat position and confidence arrays into one
 * "skeleton" result per keypoint. release frees the native side, clears the handle and reports the
 * stored init, processing and release timings through TrackEvents.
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
import com.ant.phone.xmedia.xnn.XnnWrapper;

import java.util.ArrayList;
import java.util.List;

import xnn.XNNResult;

public class PoseDetectAlgorithm {

    private static final String TAG    = "PoseDetectAlgorithm";

    private static final String CASE_ID = "UC-XM-C09";
    private XnnWrapper        mXnnWrapper;
    /**
     * Native handle from XnnWrapper.init; 0 means not ready, and both init and poseDetect branch
     * on it.
     */
    private long              mNativeInstance = 0;
    /**
     * The native call fills this with per-stage times, which are summed only for the log line.
     */
    private XnnWrapper.Statistics mXnnTimeEvent = new XnnWrapper.Statistics();
    /**
     * Counts every call that passes the init check, including those whose detection then fails;
     * release does not reset it.
     */
    private long              mFrameCount;
    private TrackEvents mEvents;
    /**
     * Holds the latest initTime, procTime and uninitTime; procTime is overwritten on each
     * successful frame, so tracking reports only the last frame's cost.
     */
    private TimeEvent mTimeEvent = new TimeEvent();

    /**
     * 初始化算法
     */
    public XMediaResponse init(String businessId, String tID, String modelPath) {
        MLog.i(TAG, "init bizId:" + businessId + " modelPath:" + modelPath);
        long stime = System.currentTimeMillis();

        XMediaResponse response = new XMediaResponse();
        // A second init on a ready instance reports success and keeps the existing model and
        // events.
        if (0 != mNativeInstance) {
            MLog.i(TAG, "already inited, just skip.");
            response.mErrInfo = new ErrorInfo(0, "no error");
            return response;
        }
        // Created before the model path check, so a later release() still reports for an attempt
        // that fails below.
        mEvents = new TrackEvents(businessId, CASE_ID, tID);

        if (TextUtils.isEmpty(modelPath)) {
            response.mErrInfo = new ErrorInfo(1001, "parameters error.");
            return response;
        }
        mXnnWrapper = new XnnWrapper();

        // Stays empty in AAR builds, and the native init gets it as is.
        String xnnConfig = "";
        if (!OtherUtils.buildAAR()) {
            xnnConfig = ConfigManager.getInstance().getXNNConfig();
            MLog.i(TAG, "xnnConfig:" + xnnConfig);
        }

        mNativeInstance = mXnnWrapper.init(modelPath, xnnConfig);

        long cost = System.currentTimeMillis() - stime;
        mTimeEvent.setCost("initTime", cost);

        MLog.i(TAG, "init done, mNativeInstance: " + mNativeInstance + ", cost time:" + cost + "ms");
        // A 0 handle means the native load failed; mXnnWrapper stays assigned, so release() still
        // calls its release. The "result" event is only recorded on success.
        if (0 == mNativeInstance) {
            MLog.i(TAG, "pose detect algorithm init failed.");
            response.mErrInfo = new ErrorInfo(10003, "pose detect algorithm init failed.");
            return response;
        }

        response.mErrInfo = new ErrorInfo(0, "no error");
        mEvents.putEvent("result", 0);
        return response;
    }

    /**
     * 释放算法
     */
    public void release() {
        MLog.i(TAG, "release, mNativeInstance:" + mNativeInstance);
        long startTime = System.currentTimeMillis();
        // Guarded on the wrapper rather than the handle, so a failed init's wrapper is released
        // too; afterwards init can run again.
        if (null != mXnnWrapper) {
            mXnnWrapper.release();
            mXnnWrapper = null;
            mNativeInstance = 0;
        }

        mTimeEvent.setCost("uninitTime", System.currentTimeMillis() - startTime);
        tracking();
        MLog.i(TAG, "release took " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     *
     * 骨骼点检测,输入nv21格式的图片
     *
     * @param bodyRoi 原始图表对应的体框选区域
     */
    public XMediaResponse poseDetect(byte[] nv21Data, int imgW, int imgH, int angle, float[] bodyRoi, boolean mirror) {
        long startTime = System.currentTimeMillis();

        try {
            // Returns null, not an error response, for this case, a null native result, a nonzero
            // retCode and any thrown error, so callers must check for null.
            if (0 == mNativeInstance) {
                MLog.w(TAG, "xnn not init. skip");
                return null;
            }
            mFrameCount++;

            int nRotate = ImageProcessor.getNativeRotation(angle);
            int[] roi = ImageProcessor.getNativeRoi(bodyRoi, imgW, imgH, angle);
            XNNResult result = mXnnWrapper.poseDetect(nv21Data, imgW, imgH, roi, nRotate, mirror, mXnnTimeEvent);
            if (null == result) {
                MLog.i(TAG, "detect return null..");
                return null;
            }

            if (0 != result.retCode) {
                MLog.i(TAG, "detect retCode:" + result.retCode);
                return null;
            }

            XMediaResponse response = new XMediaResponse();
            response.mErrInfo = new ErrorInfo(0, "no error");

            List<XMediaResult> resultList = new ArrayList<>();
            // posArray holds interleaved x,y pairs: length 34 gives 17 keypoints, and keypoint 3
            // reads posArray[6], posArray[7] with confArray[3]. confArray needs at least count
            // entries.
            final int count = result.posArray.length / 2;
            for (int i = 0; i < count; i++) {
                XMediaDetectResult skelResult = new XMediaDetectResult();
                skelResult.mLabel = "skeleton";
                skelResult.mConfidence = result.confArray[i];

                // The keypoint coordinates go into the first two BoundingBox arguments, with 0, 0
                // for the rest.
                skelResult.mBoundingBox = new BoundingBox(result.posArray[i * 2], result.posArray[i * 2 + 1], 0, 0);

                resultList.add(skelResult);
            }
            response.mResult = resultList;
            long costTime = System.currentTimeMillis() - startTime;
            long xnnCostTime = 0;
            for (long time : mXnnTimeEvent.xnnTimeArray) {
                xnnCostTime += time;
            }
            MLog.i(TAG, "detect took " + costTime + "ms, xnn " + xnnCostTime + "ms, frame index:"
                    + mFrameCount);

            mTimeEvent.setCost("procTime", costTime);
            return response;
        } catch (Throwable t) {
            MLog.e(TAG, "exp:", t);
        }
        return null;
    }

    /**
     * costtime is the sum of the three latest costs; for example init 120, last frame 30 and
     * release 5 report 155.
     */
    private void tracking() {
        if (null == mEvents) {
            return;
        }
        mEvents.putEvent("costtime", mTimeEvent.getCost("initTime") + mTimeEvent.getCost("procTime") + mTimeEvent.getCost("uninitTime"));
        mEvents.putExtraEvent("initTime", String.valueOf(mTimeEvent.getCost("initTime")));
        mEvents.putExtraEvent("procTime", String.valueOf(mTimeEvent.getCost("procTime")));
        mEvents.tracking(1);
    }
}
