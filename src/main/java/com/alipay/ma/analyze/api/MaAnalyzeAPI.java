package com.alipay.ma.analyze.api;

import android.graphics.Rect;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.alipay.ma.decode.FrameCallBackManager;
import com.alipay.ma.decode.MaDecode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decodes bar codes and QR codes in a camera preview frame (NV21/YUV, its luminance plane first),
 * within the given region or the whole frame; the decode frame listeners are told before and
 * after. Answers the codes found, or an empty array.
 */
public class MaAnalyzeAPI {

    public static DecodeResult[] decode(byte[] data, int width, int height, Rect region, DecodeType... types) {
        List<FrameCallBackManager.IDecodeFrameListener> listeners;
        synchronized (MaDecode.listeners) {
            listeners = new ArrayList<>(MaDecode.listeners);
        }
        for (FrameCallBackManager.IDecodeFrameListener listener : listeners) {
            listener.onBeforeFrameDecode(data, null, width, height, 0);
        }
        DecodeResult[] results = decodeFrame(data, width, height, region, types);
        for (FrameCallBackManager.IDecodeFrameListener listener : listeners) {
            listener.onAfterFrameDecode(data, null, width, height, 0, results);
        }
        return results;
    }

    public static DecodeResult[] decodeFrame(byte[] data, int width, int height, Rect region, DecodeType... types) {
        Rect area = region != null ? region : new Rect(0, 0, width, height);
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (DecodeType type : types) {
            if (type == DecodeType.ALLQRCODE) {
                formats.add(BarcodeFormat.QR_CODE);
            } else if (type == DecodeType.ALLBARCODE) {
                formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                        BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.CODABAR, BarcodeFormat.ITF));
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    area.left, area.top, area.width(), area.height(), false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            DecodeResult decodeResult = new DecodeResult();
            decodeResult.strCode = result.getText();
            decodeResult.resultMaType = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? ResultMaType.QR : ResultMaType.BAR;
            return new DecodeResult[]{decodeResult};
        } catch (ReaderException | IllegalArgumentException e) {
            return new DecodeResult[0];
        }
    }
}
