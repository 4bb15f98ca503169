/*
 * Turns a JSON layout description into FlexboxLayout settings. Container JSON becomes a
 * FlexboxContainerInfo of CSS-style strings, and item JSON becomes a FlexboxItemInfo. parse reads
 * both at once through fastjson field binding, while parseContainer and parseItem each read one
 * object by key. setContainerInfo maps each non-empty container string through its parseXxx switch
 * to an integer code and applies it to the view. convertItemInfo builds per-child LayoutParams,
 * resolving width and height through convertSizeValue and copying only the item values that differ
 * from their defaults.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.taobao.message.container.dynamic.util.SizeUtil;

/**
 * 灵活的盒子布局-协议模型
 */

public class FlexboxProtocol {

    /**
     * Builds child params from an item description; the constructor takes each axis's realSize, so
     * a null or empty width or height string leaves that axis at whatever realSize a fresh
     * SizeUtil starts with.
     */
    public static FlexboxLayout.LayoutParams convertItemInfo(@NonNull FlexboxItemInfo itemInfo) {
        // Width is bounded by the screen width and height by the screen height, so an oversized
        // pixel value on either axis becomes MATCH_PARENT.
        SizeUtil width = convertSizeValue(itemInfo.width, SizeUtil.getScreenWidth());
        SizeUtil height = convertSizeValue(itemInfo.height, SizeUtil.getScreenHeight());

        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width.realSize, height.realSize);

        //填充模式
        if (itemInfo.flexGrow != FlexboxItemInfo.FLEX_GROW_DEFAULT) {
            params.setFlexGrow(itemInfo.flexGrow);
        }

        //收缩模式
        if (itemInfo.flexShrink != FlexboxItemInfo.FLEX_SHRINK_DEFAULT) {
            params.setFlexShrink(itemInfo.flexShrink);
        }

        //排列顺序
        if (itemInfo.order != FlexboxItemInfo.ORDER_DEFAULT) {
            params.setOrder(itemInfo.order);
        }

        //主轴的基线尺寸
        if (itemInfo.flexBasisPercent != FlexboxItemInfo.FLEX_BASIS_PERCENT_DEFAULT) {
            params.setFlexBasisPercent(itemInfo.flexBasisPercent);
        }

        //平齐模式
        if (!TextUtils.isEmpty(itemInfo.alignSelf)) {
            params.setAlignSelf(parseAlignSelf(itemInfo.alignSelf));
        }

        return params;
    }

    /**
     * Reads a size string in one of two forms: a trailing percent sign makes it an integer
     * percentage, otherwise it is an integer converted with getRealPxByWidth; flag is the screen
     * size used as the upper bound. Null or empty input returns a fresh SizeUtil untouched.
     */
    public static SizeUtil convertSizeValue(String mode, int flag) {
        SizeUtil sizeUtil = new SizeUtil();
        if (!TextUtils.isEmpty(mode)) {
            if (mode.contains("%")) {
                // Drops the last character and divides by 100: "50%" gives 0.5, stored as
                // percentSize; "100%" gives 1 and becomes MATCH_PARENT; "0%" or a negative
                // percentage sets nothing. A non-integer such as "12.5%" makes Integer.valueOf
                // throw NumberFormatException.
                float width = Integer.valueOf(mode.substring(0, mode.length() - 1)) / 100f;
                if (width == 1) {
                    sizeUtil.realSize = FlexboxLayout.LayoutParams.MATCH_PARENT;
                } else if (width > 0) {
                    sizeUtil.percentSize = width;
                }
            } else {
                Float frameWidth = SizeUtil.getRealPxByWidth(Integer.valueOf(mode));
                // A converted pixel size larger than the screen bound is replaced by MATCH_PARENT;
                // otherwise intValue truncates the float toward zero, so 120.7 becomes 120.
                if (frameWidth > flag) {
                    sizeUtil.realSize = FlexboxLayout.LayoutParams.MATCH_PARENT;
                } else {
                    sizeUtil.realSize = frameWidth.intValue();
                }
            }
        }
        return sizeUtil;
    }

    /**
     * Target of fastjson binding in parse: the keys container and item fill the two fields, and
     * either field stays null when its key is absent.
     */
    public static class FlexboxInfo {
        public FlexboxContainerInfo container;
        public FlexboxItemInfo item;
    }

    public static FlexboxInfo parse(String itemJson) {
        return JSON.parseObject(itemJson, FlexboxInfo.class);
    }

    /**
     * Copies the five container keys as strings; a missing key yields null, which setContainerInfo
     * treats as not set.
     */
    public static FlexboxContainerInfo parseContainer(String containerJson) {
        FlexboxContainerInfo info = new FlexboxContainerInfo();
        JSONObject jsonObject = JSON.parseObject(containerJson);
        info.alignContent = jsonObject.getString("alignContent");
        info.alignItems = jsonObject.getString("alignItems");
        info.flexDirection = jsonObject.getString("flexDirection");
        info.justifyContent = jsonObject.getString("justifyContent");
        info.flexWrap = jsonObject.getString("flexWrap");
        return info;
    }

    public static FlexboxItemInfo parseItem(String itemJson) {
        FlexboxItemInfo info = new FlexboxItemInfo();
        // getInteger and getFloat return null for a missing key, so a missing numeric key keeps
        // the field's declared default.
        JSONObject jsonObject = JSON.parseObject(itemJson);
        info.order = jsonObject.getInteger("order") != null ? jsonObject.getInteger("order") : info.order;
        info.flexGrow = jsonObject.getFloat("flexGrow") != null ? jsonObject.getFloat("flexGrow") : info.flexGrow;
        info.flexShrink = jsonObject.getFloat("flexShrink") != null ? jsonObject.getFloat("flexShrink") : info.flexShrink;
        info.flexBasisPercent = jsonObject.getFloat("flexBasisPercent") != null ? jsonObject.getFloat("flexBasisPercent") : info.flexBasisPercent;
        // String keys have no defaults to keep, so missing ones stay null and convertItemInfo
        // skips them.
        info.alignSelf = jsonObject.getString("alignSelf");
        info.width = jsonObject.getString("width");
        info.height = jsonObject.getString("height");
        return info;
    }

    /**
     * <pre>
     *   align-content：属性定义多行元素的对齐方式。 如果项目只有单行，该属性将不起作用。
     *        align-content 可选值：
     *       stretch 各行将会伸展以占用剩余的空间。
     *       flex-start 各行向弹性盒容器的起始位置堆叠。弹性盒容器中第一行的交叉起始位置边界紧靠住该行所在的起始边界。
     *       flex-end 各行向弹性盒容器的结束位置堆叠。弹性盒容器中最后一行的交叉结束位置边界紧靠住该行所在的结束边界。
     *       center 默认值。各行向弹性盒容器的中间位置堆叠。各行两两紧靠住同时在弹性盒容器中居中对齐，保持弹性盒容器的中间位置与该组弹性盒行的中间位置相同
     * </pre>
     */
    public static int parseAlignContent(@NonNull String contentAlign) {
        // Maps the align-content keyword to the integer passed to setAlignContent; "center" breaks
        // out of the switch and, like any unrecognized string, falls through to the final return
        // of 2.
        switch (contentAlign) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "space-between":
                return 3;
            case "space-around":
                return 4;
            case "stretch":
                return 5;
            case "center":
                break;
        }
        return 2;
    }

    /**
     * 用于指定伸缩行在伸缩容器中的对齐方式，
     * <pre>
     *     align-items 典型的有以下几种对齐方式：
     *
     *     stretch 如果某一项的尺寸（width和height）没有设置，将使得该成员拉伸填充容器。
     *     flex-start 由伸缩容器的起始位置开始排列。
     *     flex-end 由伸缩容器的结束位置开始排列。
     *     center 默认值。在伸缩容器中居中对齐。
     * </pre>
     */
    public static int parseAlignItems(@NonNull String itemsAlign) {
        // Same pattern for align-items: "center" and unknown strings both reach the closing return
        // of 2.
        switch (itemsAlign) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "baseline":
                return 3;
            case "stretch":
                return 4;
            case "center":
                break;
        }
        return 2;
    }

    /**
     * 用于指定伸缩项中单个项目的对齐方式
     * <pre>
     *     align-self 典型的有以下几种对齐方式：
     *
     *     auto 默认值。表现的像父容器设置的alignItems值
     *     stretch 如果某一项的尺寸（width和height）没有设置，将使得该项目拉伸填充容器。
     *     flex-start 由伸缩容器的起始位置开始排列。
     *     flex-end 由伸缩容器的结束位置开始排列。
     *     center 在伸缩容器中居中对齐。
     * </pre>
     */
    public static int parseAlignSelf(@NonNull String itemAlign) {
        // Unlike the container parsers, every listed keyword returns directly, and anything else,
        // including "auto", yields -1.
        switch (itemAlign) {
            case "stretch":
                return 4;
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
        }
        return -1;
    }

    /**
     * 属性设定伸缩项如何在伸缩容器内主轴方向进行排列。伸缩项可能在主轴方向上：被压缩；超出伸缩容器；均匀分布在伸缩行上
     * <pre>
     *     flex-start 伸缩项目向一行的起始位置靠齐。
     *     flex-end 伸缩项目向一行结束位置靠齐
     *     center 默认值。伸缩项目向一行的中间位置靠齐
     *     space-between 伸缩项目会平均地分布在行里。第一个伸缩项目最开始一行的起点；最后一个伸缩项目在一行的终点。
     *     space-around 伸缩项目会平均地分布在行里，两端保留一半的空间。
     * </pre>
     */
    public static int parseJustifyContent(@NonNull String justifyContent) {
        // justify-content also accepts "space-evenly" (5); "center" and unrecognized strings
        // return 2.
        switch (justifyContent) {
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "space-between":
                return 3;
            case "space-around":
                return 4;
            case "space-evenly":
                return 5;
            case "center":
                break;
        }
        return 2;
    }

    /**
     * 属性规定了伸缩容器中的伸缩项目的排列方向。
     * <pre>
     *     flex-direction 典型的有以下：
     *
     *     row 伸缩项目将按从左到右的方向被一个接一个的放在一个单行。
     *     row-reverse 伸缩项目将按从右到左(原文:right-to-left)的方向被一个接一个的放在一个单行。
     *     column 默认值: 伸缩项目将按从上到下的方向被一个接一个的放在一个单一的纵列。
     *     column-reverse 伸缩项目将按从下到上的方向被一个接一个的放到一个单一的纵向列。
     * </pre>
     */
    public static int parseFlexDirection(@NonNull String directionMode) {
        // Here the fallback is split: "row-reverse" breaks and returns 1, while an unrecognized
        // string hits default and returns 2, the same code as "column".
        switch (directionMode) {
            case "column":
                return 2;
            case "column-reverse":
                return 3;
            case "row":
                return 0;
            case "row-reverse":
                break;
            default:
                return 2;
        }
        return 1;
    }

    /**
     * 伸缩容器是单行或多行的
     * 1.nowrap(不换行) - 所有的伸缩项目都将拉伸到一条轴上。这可能会导致伸缩容器溢出。
     * 2.wrap(换行) - 伸缩项目将根据需要划分行数
     * 3.wrap-reverse(逆转换) - 伸缩项目将根据需要以反方向的顺序划分行数。
     */
    public static int parseFlexWrap(@NonNull String flexWrap) {
        // Unknown strings map to 0, the same code as "nowrap".
        switch (flexWrap) {
            case "nowrap":
                return 0;
            case "wrap":
                return 1;
            case "wrap-reverse":
                return 2;
            default:
                return 0;
        }
    }


    public static void setContainerInfo(FlexboxLayout view, FlexboxContainerInfo containerInfo) {
        // A null view or a null description returns without changing anything.
        if (containerInfo == null || view == null) {
            return;
        }


        // Each property is applied only when its string is non-empty, so an absent key leaves the
        // view's current setting in place; a present but unknown keyword still applies that
        // parser's fallback code.
        if (!TextUtils.isEmpty(containerInfo.flexDirection)) {
            view.setFlexDirection(parseFlexDirection(containerInfo.flexDirection));
        }

        if (!TextUtils.isEmpty(containerInfo.justifyContent)) {
            view.setJustifyContent(parseJustifyContent(containerInfo.justifyContent));
        }


        if (!TextUtils.isEmpty(containerInfo.alignItems)) {
            view.setAlignItems(parseAlignItems(containerInfo.alignItems));
        }

        if (!TextUtils.isEmpty(containerInfo.alignContent)) {
            view.setAlignContent(parseAlignContent(containerInfo.alignContent));
        }

        if (!TextUtils.isEmpty(containerInfo.flexWrap)) {
            view.setFlexWrap(parseFlexWrap(containerInfo.flexWrap));
        }
    }

    public static class FlexboxContainerInfo {
        public String flexDirection;
        public String justifyContent;
        public String alignItems;
        public String alignContent;
        public String flexWrap;

        @Override
        public String toString() {
            return "FlexboxContainerInfo{"
                    + "flexDirection='" + flexDirection + '\''
                    + ", justifyContent='" + justifyContent
                    + '\''
                    + ", alignItems='" + alignItems + '\''
                    + ", alignContent='"
                    + alignContent + '\''
                    + ", flexWrap='" + flexWrap + '\''
                    + '}';
        }
    }

    /**
     * Item description whose numeric fields start at the *_DEFAULT constants; these constants also
     * act as not-set markers in convertItemInfo, so a JSON value equal to a default behaves
     * exactly like an absent one.
     */
    public static class FlexboxItemInfo {

        public static final float FLEX_GROW_DEFAULT = 0;
        public static final float FLEX_SHRINK_DEFAULT = 1;
        public static final int ORDER_DEFAULT = 1;
        /**
         * -1 is the value convertItemInfo treats as no basis percent given, so setFlexBasisPercent
         * is skipped.
         */
        public static final float FLEX_BASIS_PERCENT_DEFAULT = -1.0f;


        public String alignSelf;
        public String width;
        public String height;
        public float flexGrow = FLEX_GROW_DEFAULT;
        public float flexShrink = FLEX_SHRINK_DEFAULT;
        public float flexBasisPercent = FLEX_BASIS_PERCENT_DEFAULT;
        public int order = ORDER_DEFAULT;

        @Override
        public String toString() {
            return "FlexboxItemInfo{"
                    + "alignSelf='" + alignSelf + '\''
                    + ", flexGrow=" + flexGrow
                    + ", flexShrink=" + flexShrink
                    + ", flexBasisPercent=" + flexBasisPercent
                    + ", order=" + order
                    + ", width='" + width + '\''
                    + '}';
        }
    }

}
