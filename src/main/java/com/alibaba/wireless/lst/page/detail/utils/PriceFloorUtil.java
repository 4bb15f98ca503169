/*
 * Builds the styled price text for a detail page price floor and the colours, drawables and text
 * appearances it uses. Every getter and span builder switches on a style string, and "promotion"
 * selects the white or light variant. The span builders format a price, split it at the decimal
 * point, and append the currency sign, integer part and decimal part. Each part gets a text
 * appearance chosen from StyleConfig through getMoneyStyle, getIntegralStyle and getDecimalStyle.
 * buildHighlightedSpan fills ${n} placeholders and colours the filled text, and isRecommendAllowed
 * checks an offer type against a remotely switched list.
 */
package com.alibaba.wireless.lst.page.detail.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;

import app.log.ProcessUtils;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.ui.helper.PriceFormatter;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class PriceFloorUtil {
    /**
     * The literal is the receiver of equals, so a null style falls to the dark colour here and in
     * every getter below.
     */
    public static int getMainTextColor(String style) {
        return "promotion".equals(style) ? R.color.white : R.color.color_333333;
    }

    public static int getDarkTextColor(String style) {
        return "promotion".equals(style) ? R.color.white : R.color.color_333333;
    }

    public static int getArrowIcon(String style) {
        return "promotion".equals(style) ? R.drawable.icon_base_price_note_right_arrow_light : R.drawable.icon_base_price_note_right_arrow_dark;
    }

    public static int getNoteBackground(String style) {
        return "promotion".equals(style) ? R.drawable.price_floor_price_note_promotion_bg : R.drawable.price_floor_price_note_normal_bg;
    }

    public static int getSubTextColor(String style) {
        return "promotion".equals(style) ? R.color.white : R.color.color_666666;
    }

    public static int getHintTextColor(String style) {
        return "promotion".equals(style) ? R.color.white : R.color.color_999999;
    }

    /**
     * isMain only matters outside "promotion": main prices use color_333333 and secondary prices
     * use color_999999.
     */
    public static int getPriceTextColor(String style, boolean isMain) {
        return "promotion".equals(style) ? R.color.white : (isMain ? R.color.color_333333 : R.color.color_999999);
    }

    public static int getPriceColor(String style, boolean isMain) {
        return "promotion".equals(style) ? R.color.white : (isMain ? R.color.color_333333 : R.color.color_999999);
    }

    /**
     * Text appearance resources grouped by price part (money sign, integral, decimal) and role
     * (graph, main, secondary). Promotion, highlight, hint and plain variants are read by the
     * style pickers below.
     */
    public static class StyleConfig {
        public final static int PROMOTION_GRAPH_MONEY = R.style.Text14_Orange;
        public final static int NORMAL_GRAPH_MONEY = R.style.Text14_White;

        /**
         * A promotion main price reuses the white graph appearance for its sign, and
         * PROMOTION_MAIN_INTEGRAL does the same for its integer part.
         */
        public final static int PROMOTION_MAIN_MONEY = NORMAL_GRAPH_MONEY;
        public final static int HIGHLIGHT_MAIN_MONEY = R.style.Text14_Orange;
        public final static int HINT_MAIN_MONEY = R.style.Text14_Color3;
        public final static int PLAIN_MAIN_MONEY = R.style.Text14_Color9;

        public final static int PROMOTION_SECONDARY_MONEY = R.style.Text12_ColorWhite;
        public final static int HIGHLIGHT_SECONDARY_MONEY = R.style.Text12_ColorBlack_Bold;
        public final static int PLAIN_SECONDARY_MONEY = R.style.Text12_Color9;

        public final static int PROMOTION_GRAPH_INTEGRAL = R.style.Text23_Orange_Bold;
        public final static int NORMAL_GRAPH_INTEGRAL = R.style.Text23_White_Bold;

        public final static int PROMOTION_MAIN_INTEGRAL = NORMAL_GRAPH_INTEGRAL;
        public final static int HIGHLIGHT_MAIN_INTEGRAL = R.style.Text23_Orange_Bold;
        public final static int HINT_MAIN_INTEGRAL = R.style.Text23_Color3_Bold;
        public final static int PLAIN_MAIN_INTEGRAL = R.style.Text23_Color9_Bold;

        public final static int PROMOTION_SECONDARY_INTEGRAL = R.style.Text14_ColorWhite;
        public final static int HIGHLIGHT_SECONDARY_INTEGRAL = R.style.Text16_Black_Bold;
        public final static int PLAIN_SECONDARY_INTEGRAL = R.style.Text14_Color9;

        public final static int PROMOTION_GRAPH_DECIMAL = R.style.Text18_Orange_Bold;
        public final static int NORMAL_GRAPH_DECIMAL = R.style.Text18_White_Bold;

        public final static int PROMOTION_MAIN_DECIMAL = R.style.Text17_White_Bold;
        public final static int HIGHLIGHT_MAIN_DECIMAL = R.style.Text17_Orange_Bold;
        public final static int HINT_MAIN_DECIMAL = R.style.Text17_Color3_Bold;
        public final static int PLAIN_MAIN_DECIMAL = R.style.Text17_Color9_Bold;

        public final static int PROMOTION_SECONDARY_DECIMAL = R.style.Text13_White;
        public final static int HIGHLIGHT_SECONDARY_DECIMAL = R.style.Text13_Black_Bold;
        public final static int PLAIN_SECONDARY_DECIMAL = R.style.Text13_Color9;
    }

    /**
     * The background style takes precedence over the item style. For example, ("promotion",
     * "highlight", true) returns PROMOTION_MAIN_MONEY, not HIGHLIGHT_MAIN_MONEY.
     */
    public static int getMoneyStyle(String bgStyle, String style, boolean isMain) {
        if ("promotion".equals(bgStyle)) {
            return isMain ? StyleConfig.PROMOTION_MAIN_MONEY : StyleConfig.PROMOTION_SECONDARY_MONEY;
        }
        if ("highlight".equals(style)) {
            return isMain ? StyleConfig.HIGHLIGHT_MAIN_MONEY : StyleConfig.HIGHLIGHT_SECONDARY_MONEY;
        }
        // Hint only changes main prices; a secondary hint price shares the plain appearance.
        if ("hint".equals(style)) {
            return isMain ? StyleConfig.HINT_MAIN_MONEY : StyleConfig.PLAIN_SECONDARY_MONEY;
        }
        return isMain ? StyleConfig.PLAIN_MAIN_MONEY : StyleConfig.PLAIN_SECONDARY_MONEY;
    }

    /**
     * Uses the same precedence as getMoneyStyle: promotion background first, then highlight, then
     * hint, then plain.
     */
    public static int getDecimalStyle(String bgStyle, String style, boolean isMain) {
        if ("promotion".equals(bgStyle)) {
            return isMain ? StyleConfig.PROMOTION_MAIN_DECIMAL : StyleConfig.PROMOTION_SECONDARY_DECIMAL;
        }
        if ("highlight".equals(style)) {
            return isMain ? StyleConfig.HIGHLIGHT_MAIN_DECIMAL : StyleConfig.HIGHLIGHT_SECONDARY_DECIMAL;
        }
        if ("hint".equals(style)) {
            return isMain ? StyleConfig.HINT_MAIN_DECIMAL : StyleConfig.PLAIN_SECONDARY_DECIMAL;
        }
        return isMain ? StyleConfig.PLAIN_MAIN_DECIMAL : StyleConfig.PLAIN_SECONDARY_DECIMAL;
    }

    /**
     * Uses the same precedence as getMoneyStyle, so the sign, integer and decimal parts of one
     * price always come from the same variant.
     */
    public static int getIntegralStyle(String bgStyle, String style, boolean isMain) {
        if ("promotion".equals(bgStyle)) {
            return isMain ? StyleConfig.PROMOTION_MAIN_INTEGRAL : StyleConfig.PROMOTION_SECONDARY_INTEGRAL;
        }
        if ("highlight".equals(style)) {
            return isMain ? StyleConfig.HIGHLIGHT_MAIN_INTEGRAL : StyleConfig.HIGHLIGHT_SECONDARY_INTEGRAL;
        }
        if ("hint".equals(style)) {
            return isMain ? StyleConfig.HINT_MAIN_INTEGRAL : StyleConfig.PLAIN_SECONDARY_INTEGRAL;
        }
        return isMain ? StyleConfig.PLAIN_MAIN_INTEGRAL : StyleConfig.PLAIN_SECONDARY_INTEGRAL;
    }

    /**
     * Uses the fixed graph appearances: orange for "promotion", white for any other style.
     */
    public static SpannableString buildPriceSpan(Context context, String price, String style) {
        String formatPrice = PriceFormatter.getInstance().format(price);
        String[] parts = null;
        if (!TextUtils.isEmpty(formatPrice)) {
            // The dot is escaped because split takes a regex. If formatted as "12.50", the price
            // yields ["12", "50"] and renders as "12" then ".50"; any parts past the second are
            // dropped.
            parts = formatPrice.split("\\.");
        }
        SpannableBuilder builder = new SpannableBuilder();
        // The currency sign is appended even when the price formats to null or empty, so the
        // result is never an empty span.
        builder.append("￥", new TextAppearanceSpan(context, "promotion".equals(style) ? StyleConfig.PROMOTION_GRAPH_MONEY : StyleConfig.NORMAL_GRAPH_MONEY));
        if (parts != null) {
            if (parts.length > 0) {
                builder.append(parts[0], new TextAppearanceSpan(context, "promotion".equals(style) ? StyleConfig.PROMOTION_GRAPH_INTEGRAL : StyleConfig.NORMAL_GRAPH_INTEGRAL));
            }
            if (parts.length > 1) {
                builder.append("." + parts[1], new TextAppearanceSpan(context, "promotion".equals(style) ? StyleConfig.PROMOTION_GRAPH_DECIMAL : StyleConfig.NORMAL_GRAPH_DECIMAL));
            }
        }
        return builder.build();
    }

    /**
     * The style argument is passed as the background style, with the item style fixed to highlight
     * and main. A promotion background therefore gets the promotion main appearances and any other
     * gets the highlight ones. The price object must be non-null because its promotionPrice is
     * read directly.
     */
    public static SpannableString buildGearPriceSpan(Context context, GearPrice price, String style) {
        String formatPrice = PriceFormatter.getInstance().format(price.promotionPrice);
        String[] parts = null;
        if (!TextUtils.isEmpty(formatPrice)) {
            parts = formatPrice.split("\\.");
        }
        SpannableBuilder builder = new SpannableBuilder();
        builder.append("￥", new TextAppearanceSpan(context, getMoneyStyle(style, "highlight", true)));
        if (parts != null) {
            if (parts.length > 0) {
                builder.append(parts[0], new TextAppearanceSpan(context, getIntegralStyle(style, "highlight", true)));
            }
            if (parts.length > 1) {
                builder.append("." + parts[1], new TextAppearanceSpan(context, getDecimalStyle(style, "highlight", true)));
            }
        }
        return builder.build();
    }

    /**
     * Renders min and max as one range, with the item style taken from price.status and the
     * background from style. If min and max format to "1.50" and "3.00", the text reads
     * "￥1.50-3.00".
     */
    public static SpannableString buildPriceRangeSpan(Context context, String style, boolean isMain, PriceFloorModel.BasePrice price) {
        String[] minParts = null;
        {
            String minPrice = PriceFormatter.getInstance().format(price.minPrice);
            if (!TextUtils.isEmpty(minPrice)) {
                minParts = minPrice.split("\\.");
            }
        }
        String[] maxParts = null;
        {
            String maxPrice = PriceFormatter.getInstance().format(price.maxPrice);
            if (!TextUtils.isEmpty(maxPrice)) {
                maxParts = maxPrice.split("\\.");
            }
        }
        SpannableBuilder builder = new SpannableBuilder();
        // A single currency sign covers the whole range.
        builder.append("￥", new TextAppearanceSpan(context, getMoneyStyle(style, price.status, isMain)));
        if (minParts != null) {
            if (minParts.length > 0) {
                builder.append(minParts[0], new TextAppearanceSpan(context, getIntegralStyle(style, price.status, isMain)));
            }
            if (minParts.length > 1) {
                builder.append("." + minParts[1], new TextAppearanceSpan(context, getDecimalStyle(style, price.status, isMain)));
            }
        }
        if (maxParts != null) {
            // The dash is added only when the max price has at least one part. If max formats to
            // empty, the text shows only the min price with no trailing dash.
            if (maxParts.length > 0) {
                builder.append("-", new TextAppearanceSpan(context, getDecimalStyle(style, price.status, isMain)));
                builder.append(maxParts[0], new TextAppearanceSpan(context, getIntegralStyle(style, price.status, isMain)));
            }
            if (maxParts.length > 1) {
                builder.append("." + maxParts[1], new TextAppearanceSpan(context, getDecimalStyle(style, price.status, isMain)));
            }
        }
        return builder.build();
    }

    /**
     * Offset and length of one filled placeholder in the final text, used to place its highlight
     * spans.
     */
    public static class SpanRange {
        public int start;
        public int length;

        public SpanRange() {}
    }

    /**
     * Fills ${0}, ${1}, … with the replacement at that index and highlights only the first
     * occurrence of each. Later occurrences are filled but keep the base colour.
     */
    public static SpannableString buildHighlightedSpan(String content, List<String> replacements, String style) {
        List<SpanRange> spanRanges = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(replacements)) {
            // Replace each ${index} placeholder and remember where its replacement lands
            for (int index = 0; index < replacements.size(); index++) {
                SpanRange range = new SpanRange();
                // The search runs on content that already has earlier indices filled, so the start
                // is correct for now. Earlier starts are corrected below for this replacement.
                range.start = content.indexOf("${" + index + "}");
                range.length = replacements.get(index).length();
                String placeholder = "${" + index + "}";
                // The change in length when this placeholder is filled. For example, "bb"
                // replacing "${1}" gives 2 - 4 = -2.
                int delta = range.length - placeholder.length();
                for (SpanRange prev : spanRanges) {
                    int shift = 0;
                    // Each occurrence of this placeholder before an earlier range moves that range
                    // by delta. Trace for "${1} and ${0}" with ["a", "bb"]: ${0}'s range starts at
                    // 9, then ${1} at 0 shifts it by -2 to 7, which matches "bb and a".
                    for (int at = content.indexOf(placeholder); at >= 0 && at < prev.start; at = content.indexOf(placeholder, at + placeholder.length())) {
                        shift += delta;
                    }
                    prev.start += shift;
                }
                // A placeholder that is absent gives -1 and is not recorded, but the replace below
                // still runs as a no-op.
                if (range.start >= 0) {
                    spanRanges.add(range);
                }

                // Replaces every occurrence, which is why the shift loop above counts all
                // occurrences before each earlier range.
                content = content.replace("${" + index + "}", replacements.get(index));
            }
        }

        SpannableString spannableString = new SpannableString(content);
        // The base size and colour cover the whole text; INCLUSIVE_EXCLUSIVE lets text inserted at
        // the span start take them too.
        spannableString.setSpan(new AbsoluteSizeSpan(ProcessUtils.spToPx(12.0F)), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getApplication(), "promotion".equals(style) ? R.color.white : R.color.color_111111)), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        for (SpanRange range : spanRanges) {
            spannableString.setSpan(new AbsoluteSizeSpan(ProcessUtils.spToPx(12.0F)), range.start, range.start + range.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // These spans are added after the base colour, so they apply over it on the filled
            // ranges. Under "promotion" both colours are white, so only the size span differs from
            // the base.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getApplication(), "promotion".equals(style) ? R.color.white : R.color.color_lst_red)), range.start, range.start + range.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * An empty offer type, or an empty or missing switch value, allows recommendations.
     */
    public static boolean isRecommendAllowed(String offerType) {
        if (TextUtils.isEmpty(offerType)) {
            return true;
        }
        String offerTypeConfig = OnlineSwitch.get("detail_no_recommend_offer_types").getValue();
        if (TextUtils.isEmpty(offerTypeConfig)) {
            return true;
        }

        // The switch value is a comma-separated list matched exactly with no trimming. With "a,b",
        // offer type "b" is blocked, but with "a, b" it is not, because that entry is " b".
        String[] configs = offerTypeConfig.split(",");
        for (String config : configs) {
            if (offerType.equals(config)) {
                return false;
            }
        }
        return true;
    }
}
