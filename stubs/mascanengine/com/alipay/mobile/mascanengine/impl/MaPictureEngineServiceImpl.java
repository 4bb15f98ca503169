package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

/**
 * Stand-in for the Alipay scan engine's picture decoder: reads the QR code or bar code in a picture
 * (a file or a bitmap) with the app's MA decoder (com.alipay.ma, over ZXing), as a QR result or,
 * for a bar code, a product one. Null when the picture cannot be read or holds no code.
 */
public class MaPictureEngineServiceImpl {
    public MaScanResult process(String imagePath) {
        return imagePath == null ? null : process(BitmapFactory.decodeFile(imagePath));
    }

    public MaScanResult process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        DecodeResult[] found = MaAnalyzeAPI.decodeFrame(com.taobao.ma.analyze.api.MaAnalyzeAPI.luminance(bitmap),
                bitmap.getWidth(), bitmap.getHeight(), null, DecodeType.ALLQRCODE, DecodeType.ALLBARCODE);
        if (found.length == 0) {
            return null;
        }
        MaScanResult result = new MaScanResult();
        result.type = found[0].resultMaType == ResultMaType.QR ? MaScanType.QR : MaScanType.PRODUCT;
        result.text = found[0].strCode;
        return result;
    }
}
