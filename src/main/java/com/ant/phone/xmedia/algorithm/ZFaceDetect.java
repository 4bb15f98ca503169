/*
 * Wraps a native face detector in a Java lifecycle. isSupported gates on a NEON check. init loads
 * the native library, gets an xNN context and stores the native handle in mNativeInstance. run
 * passes a bitmap to the native detector, and release frees the handle. mNativeInstance is the
 * shared state: zero means not ready, and run refuses to work until init sets it. Init, processing
 * and release timings collect in mTimeEvent and are reported through mEvents when release passes
 * the sampling check.
 */
package com.ant.phone.xmedia.algorithm;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.xmedia.common.biz.log.Logger;
import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.api.utils.TimeEvent;
import com.ant.phone.xmedia.api.utils.TrackEvents;
import com.ant.phone.xmedia.config.ConfigManager;

import java.util.Arrays;
import java.util.List;

import xnn.XNNWrapper;

/**
 * 人脸检测算法封装类
 */
public class ZFaceDetect {
    public static final String TAG = "ZFaceDetect";

    public static final String CASE_ID = "UC-XM-C12-4";

    /**
     * 可选配置项
     */
    public static class Options {
        public String algoConfig = "";
        public String xnnConfig = "";
        /**
         * Rate handed to inSampling in release to decide whether this session's stats are
         * reported.
         */
        public int sampling = 1;
    }

    /**
     * Handle returned by nativeInit; 0 means not initialised or failed, and init, run and release
     * all test it before touching native code.
     */
    public long mNativeInstance;
    public Context mContext;
    public Options mOptions;

    public TrackEvents mEvents;
    public TimeEvent mTimeEvent;

    public ZFaceDetect(Context context) {
        mContext = context;
    }

    /**
     * 检查是否支持
     */
    public static boolean isSupported() {
        if (!ConfigManager.getInstance().supportNeon()) {
            Logger.E(TAG, "device not supported. neon check failed.");
            return false;
        }
        return true;
    }

    /**
     * 初始化
     */
    public boolean init(String bizId, String extParams, String modelPath, Options options) {
        Logger.I(TAG, "init, bizId:" + bizId + ", modelId:" + extParams + ", model:" + modelPath);

        // A repeated init is a no-op returning true, so the new bizId, model path and options are
        // ignored.
        if (mNativeInstance != 0) {
            Logger.I(TAG, "init done, already init");
            return true;
        }

        long startT = System.currentTimeMillis();

        if (options != null) {
            mOptions = options;
        } else {
            mOptions = new Options();
        }

        mTimeEvent = new TimeEvent();
        mEvents = new TrackEvents(bizId, CASE_ID, extParams);

        // The || short-circuits, so no xNN context is requested when the library fails to load;
        // the context is fetched again below for nativeInit.
        if (!OtherUtils.loadNativeLibrary() || XNNWrapper.getxNNContext(mContext) == 0) {
            Logger.E(TAG, "init failed, load library error.");
            mEvents.putResult(1);
            mEvents.track("INIT");
            return false;
        }

        this.mNativeInstance = this.nativeInit(modelPath, mOptions.algoConfig, mOptions.xnnConfig, XNNWrapper.getxNNContext(mContext));

        // 时间统计
        long costT = System.currentTimeMillis() - startT;
        Logger.I(TAG, "init done, mNativeInstance: " + mNativeInstance + ", took:" + costT + "ms");
        mTimeEvent.setCost("initTime", costT);

        // On native failure the handle stays 0, so run keeps returning null and init may be called
        // again, creating fresh mTimeEvent and mEvents.
        if (this.mNativeInstance == 0) {
            Logger.E(TAG, "init failed, native error");
            mEvents.putResult(1);
            mEvents.track("INIT");
            return false;
        } else {
            mEvents.putResult(0);
            mEvents.track("INIT");
        }

        return true;
    }

    /**
     * 释放资源
     */
    public void release() {

        Logger.I(TAG, "release, mNativeInstance:" + mNativeInstance);
        long startT = System.currentTimeMillis();

        if (mNativeInstance != 0) {
            this.nativeRelease();

            // 时间统计
            long costT = System.currentTimeMillis() - startT;
            Logger.I(TAG, "release took:" + costT + "ms");
            mTimeEvent.setCost("uninitTime", costT);
        }

        // The handle is reset even if it was already 0, so calling release twice does no native
        // work the second time.
        this.mNativeInstance = 0;

        // mEvents is null when init never ran or release already ran, so the check short-circuits
        // before mOptions is read and no duplicate report is sent.
        if (mEvents != null && this.mEvents.inSampling(mOptions.sampling)) {
            tracking();
        }

        mEvents = null;
        mTimeEvent = null;
    }

    private void tracking() {
        mEvents.putCostTime(mTimeEvent.getTotalCost(new String[]{"initTime", "procTime", "uninitTime"}));
        mEvents.putExtraEvent("initTime", String.valueOf(mTimeEvent.getCost("initTime")));
        mEvents.putExtraEvent("procTime", String.valueOf(mTimeEvent.getCost("procTime")));

        mEvents.tracking();
    }

    public static class FaceInfo
    {
        public boolean hasFace = false; // 是否检测到人脸
        public int gender;
        public int age;
        public float quality;
        public int[] rect;
        public float[] keyPoints;
    }

    /**
     * 运行算法
     */
    public List<FaceInfo> run(Bitmap rgbaBmp, float[] keyPoints, int flags, boolean wear98) {
        if (mNativeInstance == 0) {
            Logger.E(TAG, "run failed, not init yet");
            return null;
        }

        long startT = System.currentTimeMillis();

        // procTime is recorded only for a non-null result, and each successful run overwrites it,
        // so tracking reports the latest run's cost.
        FaceInfo[] faces = nativeRun(rgbaBmp, keyPoints, flags, wear98);

        if (faces != null) {
            long costT = System.currentTimeMillis() - startT;
            Logger.I(TAG, "run took:" + costT + "ms");
            mTimeEvent.setCost("procTime", costT);

            // Arrays.asList returns a fixed-size list backed by the native array, so callers
            // cannot add or remove faces.
            return Arrays.asList(faces);
        }
        return null;
    }

    /**
     * native 方法
     */
    private native long nativeInit(String modelPath, String algoConfig, String xnnConfig, long xnnContext);

    private native void nativeRelease();

    private native FaceInfo[] nativeRun(Bitmap rgbBmp, float[] keyPoints, int flags, boolean wear98);
}
