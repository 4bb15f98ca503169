package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * Stand-in for the Alipay scan engine's picture decoder. There is no decoder here: no picture
 * yields a code, so process answers null (nothing found), as the callers handle.
 */
public class MaPictureEngineServiceImpl {
    public MaScanResult process(String imagePath) {
        return null;
    }

    public MaScanResult process(Bitmap bitmap) {
        return null;
    }
}
