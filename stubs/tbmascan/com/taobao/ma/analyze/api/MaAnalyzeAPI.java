package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.ma.common.parser.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Taobao's MA scan SDK analyzer: finds the code in a preview frame or a picture with
 * the app's MA decoder (com.alipay.ma, over ZXing) and hands it to the registered result parsers;
 * the first parser that takes it, for one of the asked types, gives the result. Null when no code
 * is found or no parser takes it.
 */
public class MaAnalyzeAPI {
    private static final List<MaParSer> parsers = new ArrayList<>();

    public static void registerResultParser(MaParSer parser) {
        synchronized (parsers) {
            parsers.add(parser);
        }
    }

    public static void removeAllResultParser() {
        synchronized (parsers) {
            parsers.clear();
        }
    }

    public static MaResult decode(YuvImage image, Rect region, MaType... types) {
        return decode(image.getYuvData(), image.getWidth(), image.getHeight(), region, types);
    }

    public static MaResult decode(String imagePath) {
        return decode(imagePath, 0);
    }

    /** maxSize, when above 0, scales the picture down so that its longer side is at most that. */
    public static MaResult decode(String imagePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        return decode(luminance(bitmap), bitmap.getWidth(), bitmap.getHeight(), null, MaType.values());
    }

    /** The picture's grey levels, one byte a pixel, as the decoder reads a frame. */
    public static byte[] luminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return luminance;
    }

    private static MaResult decode(byte[] data, int width, int height, Rect region, MaType... types) {
        Set<MaType> asked = types == null || types.length == 0 ? EnumSet.allOf(MaType.class)
                : EnumSet.copyOf(Arrays.asList(types));
        List<DecodeType> decodeTypes = new ArrayList<>();
        if (asked.contains(MaType.QR) || asked.contains(MaType.GEN3) || asked.contains(MaType.TB_ANTI_FAKE)) {
            decodeTypes.add(DecodeType.ALLQRCODE);
        }
        if (asked.contains(MaType.BAR) || asked.contains(MaType.PRODUCT) || asked.contains(MaType.EXPRESS)) {
            decodeTypes.add(DecodeType.ALLBARCODE);
        }
        DecodeResult[] found = com.alipay.ma.analyze.api.MaAnalyzeAPI.decode(data, width, height, region,
                decodeTypes.toArray(new DecodeType[0]));
        List<MaParSer> current;
        synchronized (parsers) {
            current = new ArrayList<>(parsers);
        }
        for (DecodeResult raw : found) {
            for (MaParSer parser : current) {
                MaResult result = parser.decode(raw);
                if (result != null && (asked.contains(result.getType())
                        || asked.contains(MaType.BAR) && result.getType() != MaType.QR)) {
                    return result;
                }
            }
        }
        return null;
    }
}
