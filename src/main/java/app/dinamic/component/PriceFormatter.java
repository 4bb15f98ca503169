/*
 * Formats long values counted in hundredths as price strings with thousands separators, short
 * forms and unit suffixes. The other methods build on formatAmount and formatShort.
 */
package app.dinamic.component;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

public class PriceFormatter {
    /**
     * Negative values put the minus sign before the symbol, so -150 with the symbol gives "-¥
     * 1.50" and 150 without it gives "1.50".
     */
    public static String formatPrice(long number, boolean addSymbol) {
        String currencySymbol = "¥";
        if (number < 0) {
            return "-" + (addSymbol ? currencySymbol + " " : "") + formatAmount(-number);
        } else {
            return (addSymbol ? currencySymbol + " " : "") + formatAmount(number);
        }
    }

    /**
     * 格式化中文计量单位
     */
    public static String formatChineseUnits(long number) {
        // Values below 1000000 go to formatShort as they are. Larger ones are first divided, so
        // 5000000 becomes 500, then "5.00" with the 万 suffix. Values from 10000000000000 up are
        // printed whole.
        if (number == 0) {
            return "0";
        }
        if (number < 1000000) {
            return "" + formatShort(number);
        } else if (number < 1000000000) {
            return "" + formatShort(number / 10000) + "万";
        } else if (number < 10000000000000L) {
            return "" + formatShort(number / 100000000L) + "亿";
        } else {
            return "" + number;
        }
    }

    /**
     * 将数字转成字符串：2位小数，千分符
     */
    public static String formatAmount(long amount) {
        // The value is read as hundredths, so 123456789 gives "1,234,567.89" and 5 gives "0.05".
        if (amount == 0) {
            return "0.00";
        }

        long frac = amount % 100;
        return addThousandsSeparator("" + (amount / 100)) + '.' + (frac < 10 ? ("0" + frac) : frac);
    }

    /**
     * Splits off the last three characters recursively, so "1234567" becomes "1,234,567". Strings
     * of three or fewer characters are returned unchanged.
     */
    public static String addThousandsSeparator(@NonNull String source) {
        final int len = source.length();
        if (len > 3) {
            String x = source.substring(0, len - 3);
            String y = source.substring(len - 3, len);
            source = addThousandsSeparator(x) + ',' + y;
        }
        return source;
    }

    /**
     * Parses to a double and prints up to 11 decimal places without trailing zeros, so "12.500"
     * gives "12.5". Input that cannot be parsed is returned as it was.
     */
    public static String trimTrailingZeros(String trimmedAmount) {
        try {
            double value = Double.parseDouble(trimmedAmount);
            return new DecimalFormat("0.###########").format(value);
        } catch (Exception e) {
            return trimmedAmount;
        }
    }

    /**
     * The precision drops as the value grows. 1234 gives "12.34", 12345 gives "123.4" and 123456
     * gives "1234".
     */
    public static String formatShort(long number) {
        if (number < 10000) {
            long frac = number % 100;
            return "" + (number / 100) + '.' + (frac < 10 ? ("0" + frac) : frac);
        } else if (number < 100000) {
            return "" + (number / 100) + '.' + (number % 100 / 10);
        } else if (number < 1000000) {
            return "" + (number / 100);
        } else {
            return "XXX";
        }
    }
}
