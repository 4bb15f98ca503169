/*
 * Plain data holder for a view's style values: size, font, background color or gradient, corner
 * radii, and text line and length limits. toString formats the fields as one line for logging.
 */
package com.taobao.message.container.common.model;

import androidx.annotation.IntRange;

import java.util.List;

/**
 * Describe: Style定义
 */
public class Style {

    public int width;

    public int height;

    public int fontSize;

    public String fontColor;

    public String fontFamily;

    public int bgCornerRadius;

    public String bgColor;

    public int cornerRadius;

    public int numberOfLines;

    public int maxLength;

    public BgGradientColor bgGradientColor;


    public static class BgGradientColor {
        /**
         * The 0 to 360 range is a lint-time annotation only; nothing here checks it at runtime.
         */
        public @IntRange(from = 0, to = 360) int direct;
        public List<String> colorArr;
    }

    @Override
    public String toString() {
        // BgGradientColor defines no toString, so the gradient prints with Object's default form.
        return "Style{" +
                "width=" + width +
                ", height=" + height +
                ", fontSize=" + fontSize +
                ", fontColor='" + fontColor + '\'' +
                ", fontFamily='" + fontFamily + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bgGradientColor=" + bgGradientColor +
                ", bgCornerRadius=" + bgCornerRadius +
                ", numberOfLines=" + numberOfLines +
                ", maxLength=" + maxLength +
                '}';
    }
}
