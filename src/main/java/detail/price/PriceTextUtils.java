/*
 * Builds the text shown in an offer detail's price area. Price strings are split into an integer
 * part and a fractional tail so that each part can get its own text appearance. A summary line is
 * built from order, packing, limit, sales and stock facts. splitPriceParts feeds buildPriceRange
 * and buildSinglePrice, which pick sizes and append the unit. buildSummaryText calls the small
 * format helpers and joins whichever apply with ' | '. Every method is static and keeps no state.
 */
package detail.price;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.ui.helper.PriceFormatter;
import app.util3.AppContext;
import app.util3.SpannableBuilder;

import java.math.BigDecimal;

public class PriceTextUtils {
    /**
     * Returns null when both prices are empty. Otherwise it returns one element (integer part of a
     * single price) or two (integer part plus '.fraction', or plus an empty string for a range
     * with no fraction). Example: '12.50' and '20' give {'12', '.50'}, '3' and '5' give {'3', ''},
     * and '3' and '3' give {'3'}. Only the minimum's digits are returned; the maximum only decides
     * whether there is a range.
     */
    public static String[] splitPriceParts(String minPrice, String maxPrice) {
        if (TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)) { return null; }
        // With only a maximum, that value stands in for the minimum, so the pair then compares
        // equal and no range is reported.
        if (TextUtils.isEmpty(minPrice)) { minPrice = maxPrice; }
        boolean isPriceRange;
        // '?' is passed through unparsed, and any other non-numeric text makes the BigDecimal
        // constructor throw NumberFormatException. toPlainString removes exponent notation, e.g.
        // '1E+2' becomes '100', so the split below sees plain digits.
        if (minPrice != null && !"?".equals(minPrice)) {
            minPrice = new BigDecimal(minPrice).toPlainString();
        }
        if (maxPrice != null && !"?".equals(maxPrice)) {
            maxPrice = new BigDecimal(maxPrice).toPlainString();
        }

        // A range needs a non-empty maximum that differs as text from the normalized minimum;
        // '12.5' and '12.50' still count as different.
        isPriceRange = !TextUtils.equals(minPrice, maxPrice) && !TextUtils.isEmpty(maxPrice);

        // The dot is escaped because split takes a regular expression, where a bare dot would
        // match any character.
        String[] split = minPrice.split("\\.");
        if (split.length == 2) {
            return new String[] { split[0], "." + split[1] + (isPriceRange ? "" : "")};
        }
        // The empty second element keeps a range without a fraction at two elements, as with a
        // fractional price.
        return isPriceRange ? new String[] { split[0], "" } : new String[] {split[0] };
    }

    public static String formatEffectiveStock(int effectiveStock, String unit) {
        // Fills the template by plain text replacement, e.g. 120 and '箱' give '120箱可售'. A null
        // unit makes String.replace throw.
        return "{effectiveStock}{unit}可售".replace("{effectiveStock}", String.valueOf(effectiveStock)).replace("{unit}", unit);
    }

    public static String formatLimitMonth(int totalLimit, String unit) {

        String summaryTemplate = AppContext.getApplication().getResources().getString(R.string.detail_limit_month);

        // Method calls bind before '+', so the placeholders are replaced only in the literal that
        // follows. The resource text is used as a prefix exactly as stored.
        return summaryTemplate + "{limitCount}{unit}".replace("{limitCount}", String.valueOf(totalLimit)).replace("{unit}", unit);
    }

    public static String formatCountUnit(int count, String unit) {
        return "".replace("", String.valueOf(count)).replace("{unit}", unit);
    }

    /**
     * Returns null, which buildSummaryText skips, when the unit is empty or the sale count is
     * zero; e.g. 35 sales of '件' give '90天成交35件'.
     */
    public static String formatRecentSales(OfferDetail offerDetail) {
        String unit = offerDetail.getUnit();
        int totalPurchase = offerDetail.saleCount;
        if (!TextUtils.isEmpty(unit) && totalPurchase != 0) {
            return "90天成交{quantity}{unit}".replace("{quantity}", String.valueOf(totalPurchase)).replace("{unit}", unit);
        }
        return null;
    }

    public static String formatDailyLimit(int totalLimit, String unit) {
        return "每日限购{limitCount}{unit}".replace("{limitCount}", String.valueOf(totalLimit)).replace("{unit}", unit);
    }

    public static String formatMultiple(int multiple) {
        return app.util3.AppContext.getApplication().getString(R.string.detail_multiple_info, multiple);
    }

    /**
     * Example: '箱', '12', '瓶', '2.5' give '1箱12瓶 每瓶¥2.5', while an empty or null basePrice leaves
     * only '1箱12瓶'. The other three arguments must be non-null for replace to succeed.
     */
    public static String formatUnitAmount(String unit, String unitAmount, String baseUnit, String basePrice) {

        String template = "1{unit}{unitAmount}{baseUnit}";
        String summary = template.replace("{unit}", unit)
                .replace("{unitAmount}", unitAmount)
                .replace("{baseUnit}", baseUnit);
        if (!TextUtils.isEmpty(basePrice)) {
            String baseUnitPrice = " 每{baseUnit}¥{basePrice}";
            baseUnitPrice = baseUnitPrice.replace("{baseUnit}", baseUnit)
                    .replace("{basePrice}", basePrice);
            summary = summary + baseUnitPrice;
        }
        return summary;
    }

    /**
     * Each block appends its segment only when its condition holds. If an earlier segment was
     * written, it first appends a ' | ' separator, and foundOne records whether anything was
     * written. Segment order is minimum order, unit packing, multiple, daily limit, monthly limit,
     * recent sales, then stock, all with one text appearance.
     */
    public static SpannableString buildSummaryText(Context context, OfferDetail offerDetail) {
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        boolean foundOne = false;
        int orderMin = offerDetail.getMoq();
        // A null unit becomes empty so the format helpers' replace calls do not throw.
        String unit = offerDetail.getUnit() == null ? "" : offerDetail.getUnit();

        if (orderMin > 0) {
            foundOne = true;
            spannableBuilder.append(formatCountUnit(orderMin, unit), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
        }

        String unitAmount = offerDetail.unitAmount;
        String unitName = offerDetail.baseUnit;
        String baseUnitPrice = offerDetail.basePrice;
        // Packing text is skipped for newSkuOffer offers and needs both the amount and the base
        // unit; the base price is optional.
        if (!offerDetail.newSkuOffer && !TextUtils.isEmpty(unitAmount) && !TextUtils.isEmpty(unitName)) {

            if (foundOne) {
                spannableBuilder.append(" | ", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            }

            spannableBuilder.append(formatUnitAmount(unit, unitAmount, unitName, baseUnitPrice), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            foundOne = true;
        }

        // The multiple, like stock below, is shown only when there is no SKU list or fewer than
        // two SKUs.
        if ((offerDetail.getSkuInfos() == null || offerDetail.getSkuInfos().size() < 2)
                && offerDetail.multiple > 1) {

            if (foundOne) {
                spannableBuilder.append(" | ", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            }

            spannableBuilder.append(formatMultiple(offerDetail.multiple), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            foundOne = true;
        }

        // Daily and monthly limits share totalLimitCount; limitType picks which text is shown, and
        // any other type shows neither.
        if (offerDetail.totalLimitCount > 0 && TextUtils.equals(offerDetail.limitType, "daily")) {

            if (foundOne) {
                spannableBuilder.append(" | ", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            }

            spannableBuilder.append(formatDailyLimit(offerDetail.totalLimitCount, unit), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            foundOne = true;
        }


        if (offerDetail.totalLimitCount > 0 && TextUtils.equals(offerDetail.limitType, "month")) {

            if (foundOne) {
                spannableBuilder.append(" | ", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            }

            spannableBuilder.append(formatLimitMonth(offerDetail.totalLimitCount, unit), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            foundOne = true;
        }

        String rnvSales = formatRecentSales(offerDetail);
        if (!TextUtils.isEmpty(rnvSales)) {

            if (foundOne) {
                spannableBuilder.append(" | ", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            }

            spannableBuilder.append(rnvSales, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            foundOne = true;
        }

        // Zero stock is still shown (e.g. '0件可售'), and only negative values are hidden. foundOne
        // is not updated because nothing is appended after this segment.
        if ((offerDetail.getSkuInfos() == null || offerDetail.getSkuInfos().size() < 2)
                && offerDetail.effectiveStock >= 0) {

            if (foundOne) {
                spannableBuilder.append(" | ", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
            }

            spannableBuilder.append(formatEffectiveStock(offerDetail.effectiveStock, unit), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text12_Color9));
        }

        return spannableBuilder.build();
    }

    /**
     * isSuperOffer switches to the discount price pair, and both prices go through PriceFormatter
     * before splitting. Spans follow in order: integer part at the largest size, then the fraction
     * smaller, then '/unit'. Returns null when splitting yields nothing.
     */
    public static SpannableString buildPriceRange(Context context, OfferDetail refer, boolean isSuperOffer) {
        String[] priceRange;
        if (isSuperOffer) {
            priceRange = splitPriceParts(PriceFormatter.getInstance().format(refer.getMinDiscountPrice()), PriceFormatter.getInstance().format(refer.getMaxDiscountPrice()));
        } else {
            priceRange = splitPriceParts(PriceFormatter.getInstance().format(refer.getMinPrice()), PriceFormatter.getInstance().format(refer.getMaxPrice()));
        }
        if (priceRange != null && priceRange.length != 0) {
            SpannableBuilder spannableBuilder = new SpannableBuilder();
            spannableBuilder.append("", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text14_ColorWhite));
            spannableBuilder.append(priceRange[0], new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text40_White));
            spannableBuilder.append(priceRange.length == 2 ? priceRange[1] : null, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text18_White));
            spannableBuilder.append("/" + refer.getUnit(), new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text14_White));

            return spannableBuilder.build();
        }
        return null;
    }

    /**
     * Formats one price with no range. Passing null as the maximum means splitPriceParts returns
     * only the integer part, plus the fraction if there is one. An empty result gives an empty
     * SpannableString rather than null.
     */
    public static SpannableString buildSinglePrice(Context context, String price, String unit) {
        price = PriceFormatter.getInstance().format(price);
        String[] priceRange = splitPriceParts(price, null);
        if (priceRange != null && priceRange.length != 0) {
            int priceSize;
            int unitSize;

            int unitLength = unit == null || TextUtils.isEmpty(unit) ? 0 : unit.length();

            // Long text drops to the smaller styles: formatted length plus unit length over 7, or
            // more than four integer digits. Example: '12.50' with '箱' is 6 characters with a
            // 2-digit integer, so the 28/18 styles apply. '12345' has five integer digits, so it
            // gets the 18/12 styles.
            if (price.length() + unitLength > 7 || priceRange[0].length() > 4) {
                priceSize = com.alibaba.wireless.lst.segments.R.style.Text18_White_Bold;
                unitSize = com.alibaba.wireless.lst.segments.R.style.Text12_ColorWhite_Bold;
            } else {
                priceSize = com.alibaba.wireless.lst.segments.R.style.Text28_White_Bold;
                unitSize = com.alibaba.wireless.lst.segments.R.style.Text18_White_Bold;
            }

            SpannableBuilder spannableBuilder = new SpannableBuilder();
            spannableBuilder.append("", new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text14_ColorWhite_Bold));
            spannableBuilder.append(priceRange[0], new TextAppearanceSpan(context, priceSize));
            spannableBuilder.append(priceRange.length == 2 ? priceRange[1] : null, new TextAppearanceSpan(context, unitSize));
            spannableBuilder.append("/" + unit, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text14_White));
            return spannableBuilder.build();
        } else {
            return new SpannableString("");
        }
    }
}
