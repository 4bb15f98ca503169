/*
 * Turns detections from the business-license model into one of three integer codes. It gives the
 * base class its model parameters and reduces the detection list to the highest score per label.
 */
package lnn.compoment;

import android.content.Context;
import android.text.TextUtils;

import com.ant.phone.xmedia.algorithm.Detect;

import java.util.List;

public class LNNBusinessLicenseComponent extends BaseXNNComponent {

    /**
     * Minimum best Guohui score for a license to count as complete; applied together with
     * GONGZHANG_THRESHOLD.
     */
    public static float GUOHUI_THRESHOLD = 0.5f;

    public static String GUOHUI_LABEL = "Guohui";

    public static float GONGZHANG_THRESHOLD = 0.45f;

    public static String GONGZHANG_LABEL = "Gongzhang";

    public static String LICENSE_LABEL = "license";

    public static String OTHERS_LABEL = "others";

    public LNNBusinessLicenseComponent(String name, Context context) {
        super(name, context);
    }

    @Override
    public ModelParams getModelParams() {
        return new ModelParams("lingshoutong", "lst_new2.xnntflite");
    }

    /**
     * Keeps the highest confidence for each of the four labels, ignoring other labels and null
     * items. license must strictly beat others, otherwise the code is OTHERS; then Guohui and
     * Gongzhang must both reach their thresholds for LICENSE, else NOT_COMPLETE. Example: license
     * 0.8, others 0.3, Guohui 0.6, Gongzhang 0.4 gives NOT_COMPLETE, since 0.4 is below 0.45. A
     * null or empty list, or a tie between license and others, gives OTHERS.
     */
    @Override
    public Object transformResult(List<Detect.Result> result) {
        if(result != null && !result.isEmpty()) {
            float licenseMax= 0f;
            float otherMax = 0f;
            float guoheMax = 0f;
            float gongzhangMax = 0;
            for (Detect.Result resultItem:result) {
                if(resultItem !=null) {
                    float score = resultItem.conf;

                    if(TextUtils.equals(resultItem.label, LICENSE_LABEL)) {
                        if (score >= licenseMax) {
                            licenseMax = score;
                        }
                    } else if(TextUtils.equals(resultItem.label, OTHERS_LABEL)) {
                        if(score >= otherMax) {
                            otherMax = score;
                        }
                    } else if(TextUtils.equals(resultItem.label, GONGZHANG_LABEL)) {
                        if(score > gongzhangMax) {
                            gongzhangMax = score;
                        }
                    } else if(TextUtils.equals(resultItem.label, GUOHUI_LABEL)) {
                        if(score >= guoheMax) {
                            guoheMax = score;
                        }
                    }
                }
            }

            if(licenseMax > otherMax) {
               if(guoheMax >= GUOHUI_THRESHOLD && gongzhangMax >= GONGZHANG_THRESHOLD) {
                   return Result.LICENSE;
               } else {
                   return Result.NOT_COMPLETE;
               }
            } else {
                return Result.OTHERS;
            }
        }

        return Result.OTHERS;
    }

    /**
     * Codes returned by transformResult, which process then places in out.
     */
    public static class Result {
       public static final int OTHERS = -1;
       public static final int NOT_COMPLETE = 1;
       public static final int LICENSE = 0;
    }

}
