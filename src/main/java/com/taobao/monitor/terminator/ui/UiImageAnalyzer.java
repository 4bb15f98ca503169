/*
 * Tracks image views by their on-screen geometry to estimate how many images actually show, and
 * flags the screen when most are blank. analysis() keeps one boolean per position-and-size key,
 * true once any view at that spot has a drawable. It also records the class names of images tagged
 * with an error or start token, and result() reads both. Views smaller than a 50 dp square and
 * classes named HImageView are ignored, and visibility is not checked.
 */
package com.taobao.monitor.terminator.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.taobao.monitor.terminator.utils.DeviceUtils;
import com.taobao.monitor.terminator.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class UiImageAnalyzer implements UiAnalyzer {
    /**
     * View tag key read in analysis(); a String value of ERROR or START adds an entry to errors,
     * and any other value is ignored.
     */
    public static final int APM_UI_KEY = -308;
    public static final String START = "START";
    public static final String ERROR = "ERROR";
    /**
     * Entries are added on every visit, so a view seen in two passes appears twice; result() only
     * joins them into the message.
     */
    public final List<String> errors;
    public final Map<String, Boolean> viewFeatures;

    public static final int DP50 = DeviceUtils.dp2px(50f);

    public UiImageAnalyzer() {
        errors = new ArrayList<String>();
        viewFeatures = new HashMap<String, Boolean>();
    }

    private boolean isSmallView(View view) {
        // Compares pixel area with a 50 dp square; if DP50 were 150 px, a 100 x 200 view (20000)
        // is skipped while a 150 x 150 view (22500) is kept.
        return view.getWidth() * view.getHeight() < DP50 * DP50;
    }


    private void analysisToken(View view, String token) {
        if (ERROR.equals(token)) {
            errors.add(view.getClass().getSimpleName());
        }else if (START.equals(token)) {
            errors.add("IMAGE_ERROR"+view.getClass().getSimpleName());
        }
    }

    private boolean isImage(View view) {
        String name = view.getClass().getSimpleName();
        if (name.equals("HImageView")) {
            return false;
        }
        return view instanceof ImageView;
    }


    private String view2Feature(View view) {
        int[] location = ViewUtils.getAbsLocationInWindow(view, view.getRootView());
        // Digits are joined without separators, e.g. x 10, y 200, width 300, height 400 give
        // "10200300400".
        return location[0] + "" + location[1] + view.getWidth() + view.getHeight();
    }

    private Drawable getRealDrawable(Drawable drawable) {
        // DrawableWrapper exists from API 23, so unwrapping is tried only there and only one level
        // deep; a wrapper with no inner drawable then counts as empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0 drawable可能被包装过
            if (drawable instanceof DrawableWrapper) {
                drawable = ((DrawableWrapper) drawable).getDrawable();
            }
        }
        return drawable;
    }

    private void analysisBitmap(View view, Drawable realDrawable) {
        String feature = view2Feature(view);
        Boolean exist = viewFeatures.get(feature);
        if (exist == null) {
            if (realDrawable != null) {
                viewFeatures.put(feature, true);
            } else {
                viewFeatures.put(feature, false);
            }
        } else {
            // A key that is true never reverts to false, so a blank duplicate at the same spot
            // cannot hide a shown image.
            if (!exist && realDrawable != null) {
                //相同位置的控件，只要存在一个可以显示图片->就认为是可展示图片
                viewFeatures.put(feature, true);
            }
        }
    }

    @Override
    public void analysis(View view) {
        if (isImage(view)) {
            if (isSmallView(view)) {
                //过滤较小的控件
                return;
            }
            ImageView realView = (ImageView) view;

            Drawable realDrawable = getRealDrawable(realView.getDrawable());
            analysisBitmap(view, realDrawable);

            Object tag = view.getTag(APM_UI_KEY);

            if (tag instanceof String) {
                analysisToken(view, (String) tag);
            }
        }
    }

    @Override
    public UiAnalyzerResult result() {
        int imageCount = viewFeatures.size();
        int validImageCount = 0;
        for (Boolean exist : viewFeatures.values()) {
            if (exist != null && exist) {
                validImageCount++;
            }
        }
        float rate = 0.0f;
        // Fewer than four distinct keys never produce a result; e.g. 10 keys with 2 true give a
        // rate of 0.2, below 0.3, and are reported, while 3 true (0.3) pass.
        if (imageCount >= 4){
            //总数不小于4张
            rate = (validImageCount * 1.0f) / imageCount;

            if (rate < 0.3f) {
                StringBuilder errorMsg = new StringBuilder();
                for (String image : errors) {
                    errorMsg.append(image).append(" ");
                }
                errorMsg.append(String.format("the images not show!(imageCount:%s;validImageCount:%s)", imageCount, validImageCount));
                return new UiAnalyzerResult("70%以上的图片空白", errorMsg.toString());
            }
        }

        return null;
    }
}
