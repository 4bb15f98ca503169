/*
 * Turns a JSON layout description into ConstraintLayout parameters for absolute placement. parse
 * reads six string fields: the four edges plus width and height. convertItemInfo sizes the view
 * through convertSizeValue and pins each present edge to the parent with a margin. Numbers are
 * scaled through SizeUtil.getRealPxByWidth, and sizes may also be given as percentages.
 */
package com.taobao.message.container.dynamic.layout.absolute;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.dynamic.util.SizeUtil;

public class AbsoluteProtocol {
    /**
     * 将原生传过来的layout信息转换为Constraints.LayoutParams
     */
    @NonNull
    public static Constraints.LayoutParams convertItemInfo(@NonNull AbsoluteItemInfo layout) {
        // Width is capped against the screen width and height against the screen height. Both are
        // still scaled by the width-based conversion.
        SizeUtil widthSize = convertSizeValue(layout.width, SizeUtil.getScreenWidth());
        SizeUtil heightSize = convertSizeValue(layout.height, SizeUtil.getScreenHeight());
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(widthSize.realSize, heightSize.realSize);

        // percentSize is set only for a percentage above zero other than 100%, for example "50%"
        // gives MATCH_CONSTRAINT with 0.5.
        if (widthSize.percentSize > 0) {
            layoutParams.matchConstraintPercentWidth = widthSize.percentSize;
        }
        if (heightSize.percentSize > 0) {
            layoutParams.matchConstraintPercentHeight = heightSize.percentSize;
        }
        if (!TextUtils.isEmpty(layout.top)) {
            // 0 is ConstraintLayout's parent id, so a present edge is anchored to the parent. An
            // absent or empty edge is left unconstrained.
            layoutParams.topToTop = 0;
            // Integer.valueOf accepts only integer text; "10.5" or "10px" throws
            // NumberFormatException, which is not caught here.
            layoutParams.topMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(layout.top)));
        }
        if (!TextUtils.isEmpty(layout.left)) {
            layoutParams.leftToLeft = 0;
            layoutParams.leftMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(layout.left)));
        }
        if (!TextUtils.isEmpty(layout.bottom)) {
            layoutParams.bottomToBottom = 0;
            layoutParams.bottomMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(layout.bottom)));
        }
        if (!TextUtils.isEmpty(layout.right)) {
            layoutParams.rightToRight = 0;
            layoutParams.rightMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(layout.right)));
        }
        return layoutParams;
    }

    /**
     * 从字符串算出尺寸
     */
    public static SizeUtil convertSizeValue(String sizeStr, int whole) {
        SizeUtil sizeUtil = new SizeUtil();
        if (!TextUtils.isEmpty(sizeStr)) {
            // Only the last character is removed, so the "%" must end the string: "50%" reads as
            // 50 and gives a rate of 0.5.
            if (sizeStr.contains("%")) {
                float rate = Integer.valueOf(sizeStr.substring(0, sizeStr.length() - 1)) / 100f;
                // "100%" maps to MATCH_PARENT. A rate of zero or below sets nothing and leaves the
                // SizeUtil defaults.
                if (rate == 1) {
                    sizeUtil.realSize = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (rate > 0){
                    //百分比转换
                    sizeUtil.realSize = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                    sizeUtil.percentSize = rate;
                }
            } else {
                Float realPx = SizeUtil.getRealPxByWidth(Integer.valueOf(sizeStr));
                // A converted size larger than the screen dimension falls back to MATCH_PARENT;
                // otherwise intValue truncates the fraction.
                if (realPx > whole) {
                    sizeUtil.realSize = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    sizeUtil.realSize = realPx.intValue();
                }
            }
        }
        // An empty or null size string returns a SizeUtil with its default values.
        return sizeUtil;
    }

    /**
     * 通过json字符串解析layout参数
     */
    @NonNull
    public static AbsoluteItemInfo parse(String layout) {
        AbsoluteItemInfo absoluteItemInfo = new AbsoluteItemInfo();
        if (!TextUtils.isEmpty(layout)) {
            // Missing keys come back as null from getString, and convertItemInfo skips them. Text
            // that is not valid JSON throws from parseObject.
            JSONObject jsonObject = JSON.parseObject(layout);
            absoluteItemInfo.top = jsonObject.getString("top");
            absoluteItemInfo.bottom = jsonObject.getString("bottom");
            absoluteItemInfo.left = jsonObject.getString("left");
            absoluteItemInfo.right = jsonObject.getString("right");
            absoluteItemInfo.width = jsonObject.getString("width");
            absoluteItemInfo.height = jsonObject.getString("height");
        }
        return absoluteItemInfo;
    }

    /**
     * Raw layout values, each either an integer or, for width and height, a percentage such as
     * "50%".
     */
    public static class AbsoluteItemInfo {
        public String top;
        public String bottom;
        public String left;
        public String right;
        public String width;
        public String height;

        @Override
        public String toString() {
            return "AbsoluteItemInfo{" +
                    "top='" + top + '\'' +
                    ", bottom='" + bottom + '\'' +
                    ", left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    ", width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    '}';
        }
    }
}
