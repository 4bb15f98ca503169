package com.ant.phone.xmedia.algorithm;

import android.graphics.Bitmap;
import android.util.Log;

import com.ant.phone.xmedia.params.AlgoResult;

import java.util.Arrays;
import java.util.List;

/**
 * 通用视觉算法封装类: runs a general xNN model (OCR, classification) over a bitmap region through the
 * native xNN library; where that library is not present, init answers false and nothing runs.
 */
public class CommonCV {
    public static final String TAG = "CommonCV";

    /**
     * 可选配置项
     */
    public static class Options {
        public String algoConfig = "";
        public String xnnConfig = "";
    }

    /**
     * The results of one run, in the order the model gave them.
     */
    public static class Result {
        public List<AlgoResult> algoResults;
    }

    public long mNativeInstance;

    public boolean init(String modelPath, Options options) {
        if (mNativeInstance != 0) {
            return true;
        }
        Options opts = options != null ? options : new Options();
        if (modelPath == null || !Detect.loadNativeLibrary()) {
            Log.e(TAG, "init failed, load library error.");
            return false;
        }
        mNativeInstance = nativeInit(modelPath, opts.algoConfig, opts.xnnConfig);
        return mNativeInstance != 0;
    }

    /**
     * 运行算法: location is the normalized region (left, top, right, bottom) of the bitmap to read.
     */
    public Result run(Bitmap bitmap, float[] location, int rotation, boolean mirror, Object extra) {
        if (mNativeInstance == 0 || bitmap == null) {
            return null;
        }
        AlgoResult[] results = nativeRun(mNativeInstance, bitmap, location, rotation, mirror);
        if (results == null) {
            return null;
        }
        Result result = new Result();
        result.algoResults = Arrays.asList(results);
        return result;
    }

    public void release() {
        if (mNativeInstance != 0) {
            nativeRelease(mNativeInstance);
        }
        mNativeInstance = 0;
    }

    private native long nativeInit(String modelPath, String algoConfig, String xnnConfig);

    private native AlgoResult[] nativeRun(long instance, Bitmap bitmap, float[] location, int rotation, boolean mirror);

    private native void nativeRelease(long instance);
}
