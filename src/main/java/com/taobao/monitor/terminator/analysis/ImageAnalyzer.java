/*
 * Flags an image error when an APP_INFO element from the UiAnalyzer stage carries an error code
 * containing UiImageAnalyzer. The flag only ever turns on, and analysisResult reports it under
 * ImageError as the string true or false.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.HashMap;
import java.util.Map;

public class ImageAnalyzer implements IntelligentAnalyzer {

    public boolean isImageError = false;

    @Override
    public void analysis(StageElement element) {
        String biz = element.getBizType();
        String stage = element.getStageName();

        if ("APP_INFO".equals(biz) && "UiAnalyzer".equals(stage)) {
            String errorCode = element.getErrorCode();
            if (errorCode != null && errorCode.contains("UiImageAnalyzer")) {
                isImageError = true;
            }
        }
    }

    @Override
    public Reasons analysisResult() {
        // When the flag is set, the same map is passed as both simple and complex reasons.
        // Otherwise only the simple view is filled.
        if (isImageError) {
            Map<String, Object> reasons = new HashMap<>();
            reasons.put("ImageError", "true");
            return new Reasons(reasons,reasons);
        }
        Map<String, Object> reasons = new HashMap<>();
        reasons.put("ImageError", "false");
        return new Reasons(reasons,null);
    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
