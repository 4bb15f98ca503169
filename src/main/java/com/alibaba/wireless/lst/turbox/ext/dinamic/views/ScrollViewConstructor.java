/*
 * Provides a Dinamic ScrollView whose children get FrameLayout params built from their Dinamic
 * attributes. generateLayoutParams reads the attributes through the DFrameLayout constructor and
 * takes pixel size and margins from DAttrUtils. For each edge named in the gravity that has a
 * plain numeric margin, it then recomputes the size with subtractPx.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.property.DAttrUtils;
import com.taobao.android.dinamic.property.ScreenTool;

import java.util.Map;

public class ScrollViewConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String s, Context context, AttributeSet attributeSet) {
        return new CustomScrollView(context, attributeSet);
    }

    public class CustomScrollView extends ScrollView {

        public CustomScrollView(Context context) {
            super(context);
        }

        /**
         * Converts width plus margin, and the margin alone, to pixels separately and returns the
         * difference; for width 100 and margin 10 it returns getPx(110) minus getPx(10). Any parse
         * failure, or a non-positive pixel value, returns defaultVal.
         */
        public final int subtractPx(String width, String margin, int defaultVal) {
            int result = defaultVal;
            try {
                // The callers here only pass values without np, so on those paths the stripping
                // changes nothing.
                width = width.toLowerCase().replace("np", "");
                margin = margin.toLowerCase().replace("np", "");
                int whole = ScreenTool.getPx(getContext(), (Integer.valueOf(width) + Integer.valueOf(margin)) + "", -1);
                int margin_px = ScreenTool.getPx(getContext(), margin, -1);
                if (whole > 0 && margin_px > 0) {
                    result = whole - margin_px;
                }
            } catch (Throwable t) {
                // Fall back to the default value
            }
            return result;
        }

        @Override
        public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
            Map<String, Object> attrs_map = Dinamic.getViewConstructor("DFrameLayout").handleAttributeSet(attrs).fixedProperty;

            int gravity = DAttrUtils.getLayoutGravity(attrs_map);
            String width = (String) attrs_map.get("dWidth");
            String height = (String) attrs_map.get("dHeight");
            // The array holds width and height, then the left, top, right and bottom margins in
            // the order setMargins takes them.
            int[] info = DAttrUtils.getViewSizeAndMargin(getContext(), attrs_map);
            int width_px = info[0];
            int height_px = info[1];

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width_px, height_px);
            layoutParams.gravity = gravity;
            layoutParams.setMargins(info[2], info[3], info[4], info[5]);

            // This default only steers the checks below; layoutParams.gravity keeps the value that
            // was read.
            if (gravity == -1) {
                // gravity default
                gravity = Gravity.LEFT | Gravity.TOP;
            }

            // The tests are bitwise. Gravity.LEFT (0x03) and Gravity.RIGHT (0x05) share bit 0x01,
            // and TOP (0x30) and BOTTOM (0x50) share 0x10, so more than one branch can run and the
            // later one sets the final size.
            if ((gravity & Gravity.LEFT) != 0 && width_px > 0) {
                // dWidth > 0 and gravity contains LEFT
                String margin = (String) attrs_map.get("dMarginLeft");
                // Sizes or margins given in np units keep the values DAttrUtils computed, and the
                // width_px > 0 test skips non-positive sizes.
                if (!TextUtils.isEmpty(margin) && !width.toLowerCase().contains("np") && !margin.toLowerCase().contains("np")) {
                    layoutParams.width = subtractPx(width, margin, width_px);
                }
            }
            if ((gravity & Gravity.RIGHT) != 0 && width_px > 0) {
                // dWidth > 0 and gravity contains RIGHT
                String margin = (String) attrs_map.get("dMarginRight");
                if (!TextUtils.isEmpty(margin) && !width.toLowerCase().contains("np") && !margin.toLowerCase().contains("np")) {
                    layoutParams.width = subtractPx(width, margin, width_px);
                }
            }
            if ((gravity & Gravity.TOP) != 0 && height_px > 0) {
                // dHeight > 0 and gravity contains TOP
                String margin = (String) attrs_map.get("dMarginTop");
                if (!TextUtils.isEmpty(margin) && !height.toLowerCase().contains("np") && !margin.toLowerCase().contains("np")) {
                    layoutParams.height = subtractPx(height, margin, height_px);
                }
            }
            if ((gravity & Gravity.BOTTOM) != 0 && height_px > 0) {
                // dHeight > 0 and gravity contains BOTTOM
                String margin = (String) attrs_map.get("dMarginBottom");
                if (!TextUtils.isEmpty(margin) && !height.toLowerCase().contains("np") && !margin.toLowerCase().contains("np")) {
                    layoutParams.height = subtractPx(height, margin, height_px);
                }
            }
            return layoutParams;
        }

        public CustomScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

}
