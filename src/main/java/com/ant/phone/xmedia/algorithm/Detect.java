package com.ant.phone.xmedia.algorithm;

import android.util.Log;

import com.ant.phone.xmedia.params.ARGBFrame;

import java.util.Arrays;
import java.util.List;

/**
 * 目标检测算法封装类: runs an xNN detection model over ARGB frames. Like the other algorithms here
 * it works through the native xNN library; where that library is not present, init answers false
 * and nothing runs.
 */
public class Detect {
    public static final String TAG = "Detect";

    /**
     * 可选配置项
     */
    public static class Options {
        public String algoConfig = "";
        public String xnnConfig = "";
    }

    /**
     * One detection: its label, confidence and box (normalized left, top, right, bottom).
     */
    public static class Result {
        public String label;
        public float conf;
        public float[] rect;
    }

    public static Boolean sLibraryLoaded;

    public long mNativeInstance;
    public Options mOptions;

    public static synchronized boolean loadNativeLibrary() {
        if (sLibraryLoaded == null) {
            try {
                System.loadLibrary("xnn");
                sLibraryLoaded = true;
            } catch (Throwable t) {
                Log.e(TAG, "load library xnn fail.e=" + t);
                sLibraryLoaded = false;
            }
        }
        return sLibraryLoaded;
    }

    /**
     * 初始化: a second init keeps the first model until release.
     */
    public boolean init(String bizId, String extParams, String modelPath, Options options) {
        Log.i(TAG, "init, bizId:" + bizId + ", modelId:" + extParams + ", model:" + modelPath);
        if (mNativeInstance != 0) {
            return true;
        }
        mOptions = options != null ? options : new Options();
        if (!loadNativeLibrary()) {
            Log.e(TAG, "init failed, load library error.");
            return false;
        }
        mNativeInstance = nativeInit(modelPath, mOptions.algoConfig, mOptions.xnnConfig);
        return mNativeInstance != 0;
    }

    /**
     * 运行算法: null when not initialised or when the model gave nothing.
     */
    public List<Result> run(ARGBFrame frame, float[] roi, int rotation) {
        if (mNativeInstance == 0 || frame == null) {
            Log.e(TAG, "run failed, not init yet");
            return null;
        }
        Result[] results = nativeRun(mNativeInstance, frame.data, frame.width, frame.height, roi, rotation);
        return results != null ? Arrays.asList(results) : null;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mNativeInstance != 0) {
            nativeRelease(mNativeInstance);
        }
        mNativeInstance = 0;
    }

    private native long nativeInit(String modelPath, String algoConfig, String xnnConfig);

    private native Result[] nativeRun(long instance, int[] argb, int width, int height, float[] roi, int rotation);

    private native void nativeRelease(long instance);
}
