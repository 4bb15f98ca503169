/*
 * Formats amounts in cents as yuan text with two decimals, an optional ¥ sign and optional
 * thousands separators, which are on by default. Every format overload leads to the three-argument
 * format, which puts a minus sign ahead of the symbol and hands the absolute value to formatCents.
 */
package app.ui.helper;

import androidx.annotation.NonNull;

/**
 * CNY 与分的转换，不考虑小数精度问题
 */
public class PriceFormatter {
    public static PriceFormatter instance;

    public static PriceFormatter getInstance() {
        if (instance == null) {
            instance = new PriceFormatter();
        }
        return instance;
    }

    public String format(long cents) {
        return format(cents, false);
    }

    /**
     * An amount in cents given as text; text that is no whole number is returned as it is.
     */
    public String format(String cents) {
        // Surrounding whitespace is trimmed; a null argument raises NullPointerException, which
        // the RuntimeException catch also takes, so null is returned.
        try {
            return format(Long.parseLong(cents.trim()));
        } catch (RuntimeException e) {
            return cents;
        }
    }

    public String formatPrice(long cents, boolean aboutRmbSymbol) {
        return format(cents, aboutRmbSymbol);
    }

    public String format(long cents, boolean aboutRmbSymbol) {
        return format(cents, aboutRmbSymbol, true);
    }

    public String format(long cents, boolean aboutRmbSymbol, boolean separator) {
        String RMB = aboutRmbSymbol ? "¥" : "";

        if (cents < 0){
            // For example -123456 with the symbol gives -¥1,234.56.
            return "-" + RMB + formatCents(-cents, separator);
        } else {
            return RMB + formatCents(cents, separator);
        }
    }

    /**
     * Splits cents into whole units (cents / 100) and a two-digit remainder padded with a leading
     * zero below 10: 105 gives 1.05, and 123456 with the separator gives 1,234.56.
     */
    public final String formatCents(long centsRaw, boolean separator){
        if (centsRaw == 0){
            return "0.00";
        }

        long cents = centsRaw;
        // 最后两位
        long fen = cents % 100;

        // 整数部分
        if (separator) {
            String y1 = addThousandsSeparators("" + (cents / 100));
            String y2 = fen < 10? "0" + fen: String.valueOf(fen);
            return y1 + "." + y2;
        } else {
            String y1 = "" + (cents / 100);
            String y2 = fen < 10? "0" + fen: String.valueOf(fen);
            return y1 + "." + y2;
        }
    }

    /**
     * Recursively splits off the last three characters and puts a comma before them, so 1234567
     * becomes 1,234,567; text of three characters or fewer comes back unchanged.
     */
    public String addThousandsSeparators(@NonNull String numberText) {
        if (numberText.length() > 3) {
            String y1 = numberText.substring(0, numberText.length() - 3);
            String y2 = numberText.substring(numberText.length() - 3, numberText.length());
            return addThousandsSeparators(y1) + "," + y2;
        }

        return numberText;
    }

}
