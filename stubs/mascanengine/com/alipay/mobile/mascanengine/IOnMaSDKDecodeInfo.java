package com.alipay.mobile.mascanengine;

/**
 * Stand-in for the Alipay scan engine's IOnMaSDKDecodeInfo: what the decoder learns about a frame
 * (share of the frame the code takes, recognition stage, brightness, blur).
 */
public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float proportion);

    void onGetMaProportionAndSource(float proportion, int calculateSource);

    void onGetRecognizeStage(int stage);

    void onGetAvgGray(int value);

    void onGetWhetherFrameBlur(float laplace, float result, boolean truncatedInGrayStage);
}
