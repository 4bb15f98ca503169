/*
 * Formats integer cent amounts as money strings. formatMoneyDetailed handles the sign and an
 * optional ¥ prefix; formatCents splits off the last two digits and can group thousands through
 * the recursive addThousandSeparators. formatCompact scales large amounts into 万 or 亿 through
 * formatShortAmount. getInstance lazily creates one shared instance on its first call.
 */
package app.text.format;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

/**
 * 一份钱时的金额格式化
 *
 */
public class PriceFormatter {

    public static PriceFormatter instance;

    public static PriceFormatter getInstance() {
        if (null == instance) {
            instance = new PriceFormatter();
        }
        return instance;
    }

    /**
     * Example: 123456 with grouping splits into 1234 and 56, giving "1,234.56"; 5 gives "0.05"
     * because remainders under 10 get a leading zero. The amount is expected to be non-negative,
     * which formatMoneyDetailed ensures by negating first.
     */
    public final String formatCents(long cents, boolean hasGroupingSeparator) {
        if (cents == 0) {
            return "0.00";
        }

        long theCents = cents % 100;
        cents = cents / 100;
        if (hasGroupingSeparator) {
            return addThousandSeparators(cents + "") + "." + (theCents < 10 ? "0" + theCents : theCents);
        } else {
            return "" + cents + '.' + (theCents < 10 ? "0" + theCents : theCents);
        }
    }

    /**
     * 格式化金额：一份钱 => x,xxx,xxx.xx
     * 没有 ¥ 符号
     */
    public String formatMoneyPlain(long cents) {
        return formatMoney(cents, false);
    }

    /**
     * 格式化金额：一份钱 => ￥x,xxx,xxx.xx
     *
     * @param hasCurrencySign 是否显示 ￥ 符号
     */
    public String formatMoney(long cents, boolean hasCurrencySign) {
        return formatMoneyDetailed(cents, hasCurrencySign, true);
    }


    /**
     * 格式化金额：一份钱 => xxx.x万 or xxx.x亿，没有 ¥ 符号
     */
    public String formatCompact(long cents) {
        if (cents == 0) {
            return "0";
        }
        // Each scaled call keeps its argument under 100000, so formatShortAmount never returns
        // "XXX" here. Example: 12345678 / 10000 = 1234, giving "12.34万".
        if (cents < 1000000) {
            return formatShortAmount(cents) + "";
        } else if (cents < 1000000000) {
            return formatShortAmount(cents / 10000) + "万";
        } else if (cents < 10000000000000L) {
            return formatShortAmount(cents / 100000000) + "亿";
        } else {/*超多的话就不要格式化*/
            return cents + "";
        }
    }

    /**
     * 最精详的金额格式化，金额参数单位是一份钱.
     *
     * @param hasCurrencySign:是否在返回结果中显示￥符号
     * @param hasGroupingSeparator:是否在返回结果中显示千分位
     * @return : 格式：￥x,xxx,xxx.xx
     */
    public String formatMoneyDetailed(long cents, boolean hasCurrencySign, boolean hasGroupingSeparator) {
        // The minus sign goes before ¥, so -150 with the sign gives "-¥1.50".
        if (cents < 0) {
            return "-" + (hasCurrencySign ? "¥" : "") + formatCents(-cents, hasGroupingSeparator);
        } else {
            return (hasCurrencySign ? "¥" : "") + formatCents(cents, hasGroupingSeparator);
        }
    }

    public String addThousandSeparators(@NonNull String val) {
        int len = val.length();
        if (len > 3) {
            String pre = val.substring(0, val.length() - 3);
            String next = val.substring(val.length() - 3, val.length());
            // Splits off the last three characters and recurses on the rest, so "1234567" becomes
            // "1,234,567".
            return addThousandSeparators(pre) + "," + next;
        } else {
            return val;
        }
    }


    /**
     * 按最多 11 位小数重新格式化，去掉末尾多余的 0；无法解析时原样返回
     */
    public String trimDecimal(String doubleString) {
        String returnValue = doubleString;
        try {
            // Unparseable or null input throws inside the try, and the original string is
            // returned; "1.500" becomes "1.5". DecimalFormat uses the default locale's symbols.
            double d = Double.parseDouble(doubleString);
            DecimalFormat df = new DecimalFormat("0.###########");
            returnValue = df.format(d);
        } catch (Exception e) {
        }

        return returnValue;
    }


    /**
     * 短金额格式化
     */
    public String formatShortAmount(long cents) {
        // Example: 12345 falls in the second branch and is truncated to "123.4"; 123456 gives
        // "1234" with no decimals.
        if (cents < 10000) {//99.99
            long theCents = cents % 100;
            return "" + cents / 100 + '.' + (theCents < 10 ? "0" + theCents : theCents);
        } else if (cents < 100000) {//999.9
            return cents / 100 + "." + (cents % 100 / 10);
        } else if (cents < 1000000) {//9999
            return "" + cents / 100;
        } else {
            return "XXX";
        }
    }
}
