package com.taobao.android.pissarro.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * The picture filters of the editor. Each ACV type is a tone curve read from the app's assets
 * ("pissarro/acv/<name>.acv", name the type's suffix in lower case); a type whose curve file the
 * app does not ship, and NORMAL, leave the picture as it is.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL,
        ACV_AIMEI,
        ACV_DANLAN,
        ACV_DANHUANG,
        ACV_FUGU,
        ACV_GAOLENG,
        ACV_HUAIJIU,
        ACV_JIAOPIAN,
        ACV_KEAI,
        ACV_LOMO,
        ACV_MORENJIAQIANG,
        ACV_NUANXIN,
        ACV_QINGXIN,
        ACV_RIXI,
        ACV_WENNUAN
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        if (type == null || type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        String name = type.name().substring("ACV_".length()).toLowerCase();
        try (InputStream in = context.getAssets().open("pissarro/acv/" + name + ".acv")) {
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            filter.setFromCurveFileInputStream(in);
            return filter;
        } catch (IOException e) {
            return new GPUImageFilter();
        }
    }
}
