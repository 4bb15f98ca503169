// Stand-in for the pinyin library that the app ships renamed as text.pinyin (PinyinConverter): the
// pinyin of a text over the served pinyin4j; characters that are not Chinese are kept as they are.
package text.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** "顺丰" gives "SHUNFENG"; a null text gives "". */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String pinyin = null;
            if (c >= 0x4e00 && c <= 0x9fa5) {
                try {
                    String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                    pinyin = all == null || all.length == 0 ? null : all[0];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyin = null;
                }
            }
            builder.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return builder.toString();
    }
}
