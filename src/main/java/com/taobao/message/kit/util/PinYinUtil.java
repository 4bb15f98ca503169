package com.taobao.message.kit.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names (over pinyin4j): full pinyin, initials, and matching a typed input against a
 * name. Characters that are not Chinese are kept as they are, lower-cased.
 */
public class PinYinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static String pinyinOf(char c) {
        if (!Pinyin.isChiness(c)) {
            return null;
        }
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** "张三" gives "zhangsan". */
    public static String getFullPinyin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            String pinyin = pinyinOf(c);
            builder.append(pinyin != null ? pinyin : String.valueOf(Character.toLowerCase(c)));
        }
        return builder.toString();
    }

    /** "张三" gives "zs". */
    public static String getSimplePinyin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            String pinyin = pinyinOf(c);
            builder.append(pinyin != null ? pinyin.charAt(0) : Character.toLowerCase(c));
        }
        return builder.toString();
    }

    /**
     * True when the input is found in the source as written, in its full pinyin or in its
     * initials (case-insensitive).
     */
    public static boolean pinyinCompare(String input, String source) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(source)) {
            return false;
        }
        String lowerInput = input.toLowerCase();
        return source.toLowerCase().contains(lowerInput)
                || getFullPinyin(source).contains(lowerInput)
                || getSimplePinyin(source).contains(lowerInput);
    }
}
