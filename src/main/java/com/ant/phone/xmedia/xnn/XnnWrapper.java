/*
 * Owns one native XNN handle per instance and forwards model setup, input filling, inference and
 * output reads to the static XNNWrapper calls, converting model paths, configs and node names with
 * convertUnicodeToAscii first. init stores the handle, and release frees it and sets it back to
 * zero. While the handle is zero, each non-native method that uses it returns null or -1, or does
 * nothing.
 */
package com.ant.phone.xmedia.xnn;

import com.alipay.alipaylogger.Log;
import com.ant.phone.xmedia.api.utils.OtherUtils;

import xnn.XNNResult;
import xnn.XNNWrapper;

/**
 * 引擎接口
 */
@SuppressWarnings("unused")
public class XnnWrapper {

    private static final String TAG = "XnnWrapper";
    /**
     * Static so the library is loaded at most once for all instances; it is set after the first
     * attempt whether or not loading succeeded, so later calls skip the attempt.
     */
    private static boolean isLoaded = false;
    private long mXNN = 0;

    public XnnWrapper() {
        XnnWrapper.loadLibrary();
    }

    public static void loadLibrary() {
        if (!isLoaded){
            try {
                System.loadLibrary("mmocr");
                Log.i(XnnWrapper.TAG,"load library mmocr succ");
            }catch(Throwable t){
                Log.e(XnnWrapper.TAG,"load library mmocr fail.e=" + t);
            }
            isLoaded = true;
        }
    }

    public long init(String modelPath) {
        mXNN = XNNWrapper.initWithConfiger(OtherUtils.convertUnicodeToAscii(modelPath), OtherUtils.convertUnicodeToAscii(""));
        Log.i(TAG, "init mXNN=" + mXNN + ", modelPath=" + modelPath);
        return mXNN;
    }

    public long init(String modelPath, String configer) {

        mXNN = XNNWrapper.initWithConfiger(OtherUtils.convertUnicodeToAscii(modelPath), OtherUtils.convertUnicodeToAscii(configer));
        Log.i(TAG, "init mXNN=" + mXNN + ", modelPath=" + modelPath + ", xnnConfig=" + configer);
        return mXNN;
    }

    public void release() {
        // The zero check makes a repeated release a no-op, and resetting to zero sends later calls
        // down their no-handle paths.
        if (mXNN != 0) {
            XNNWrapper.release(mXNN);
            mXNN = 0;
        }
    }

    /**
     * XNN poseDetect接口
     *
     * @param data 原始视频帧
     * @param dw   帧宽度
     * @param dh   帧高度
     * @param roi  人脸ROI
     * @param ori  图像顺时针旋转角度0~3
     * @param flip 是否需要水平翻转0-1
     * @param statistics 外部统计对象
     * @return - 人脸姿态数组
     */
    public native XNNResult poseDetect(byte[] data,int dw,int dh,int[] roi,int ori,boolean flip,Statistics statistics);

    public static class Statistics {
        public long[] xnnTimeArray;
        public String modelId;
        public String bizId;
    }


    public int[] getShape(String node) {
        if (mXNN != 0) {
            XNNResult result = XNNWrapper.getShape(mXNN, OtherUtils.convertUnicodeToAscii(node));
            if (result != null) {
                return result.shape;
            }else{
                return null;
            }
        }
        return null;
    }



    public void fillInput(String node, float[] data ) {
        if (mXNN != 0) {
            // The element count sent is the full array length, so the whole array is used as input
            // for the node.
            XNNWrapper.fillInput(mXNN, OtherUtils.convertUnicodeToAscii(node),data,data.length);
        }
    }

    public int forward() {
        if (mXNN != 0) {
            return XNNWrapper.forward(mXNN);
        }
        // -1 means no handle is set; any other value comes from the native forward.
        return -1;
    }

    public float[] getOutput(String node) {
        if (mXNN != 0) {
            XNNResult result = XNNWrapper.getOutput(mXNN, OtherUtils.convertUnicodeToAscii(node));
            if (result != null){
                return result.predictOutput;
            }
        }
        return null;
    }

    public int[] getOutputShape(String node) {
        if (mXNN != 0) {
            XNNResult result = XNNWrapper.getOutputShape(mXNN, OtherUtils.convertUnicodeToAscii(node));
            if (result != null) {
                return result.shape;
            }
        }
        return null;
    }


}
