package com.taobao.ma.analyze.api;

import com.taobao.ma.common.result.MaResult;

/**
 * Stand-in for Taobao's MA scan SDK picture analyzer. There is no decoder here: no picture yields
 * a code, so decode answers null (nothing found), as the callers handle.
 */
public class MaAnalyzeAPI {
    public static MaResult decode(String imagePath, int maxSize) {
        return null;
    }
}
