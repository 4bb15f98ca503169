/*
 * Builds styled text from a template whose {n} placeholders are filled from a JSON array. It first
 * substitutes each placeholder whose index is in range and whose entry is non-empty, and records
 * where each substitution starts. It then styles the whole text with color and size, and overlays
 * each substituted part with replaceColor and replaceSize. Sizes are numeric strings converted by
 * DensityUtil2.toPixels, and colors go through Color.parseColor.
 */
package app.text.spans;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONArray;

import app.ui.helper.DensityUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionTextBuilder {

    public static class PlaceholderItem {
        public int start;
        public String text;

    }

    /**
     * 构建包含多种文字的字符串
     */
    public static SpannableStringBuilder buildText(Context context, String text, String size, String color, JSONArray replace, String replaceSize, String replaceColor) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        List<PlaceholderItem> replaceList = new ArrayList<>();

        // 匹配的pattern
        Pattern p = Pattern.compile("\\{[0-9]+\\}");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String placeholder = m.group(0);
            int start = m.start();
            // A run of digits too large for an int makes Integer.valueOf throw here.
            Integer index = Integer.valueOf(placeholder.substring(1, placeholder.length() - 1));

            // 替换占位符
            if (0<=index && index<replace.size() && !TextUtils.isEmpty(replace.getString(index))) {
                // Only an in-range index with a non-empty entry gets here; other placeholders stay
                // in the text. replace is first read on a match, so it may be null only when text
                // has no placeholder.
                PlaceholderItem replaceItem = new PlaceholderItem();
                replaceItem.start = start;
                replaceItem.text = replace.getString(index);
                replaceList.add(replaceItem);

                text = text.substring(0, start) + replaceItem.text + text.substring(m.end());
                // The matcher restarts on the new text. Substitutions go left to right, so starts
                // recorded earlier stay valid: with "Save {0} on {1}" and ["5", "2 items"] the
                // starts are 5 and 10 in "Save 5 on 2 items".
                m = p.matcher(text);
            }
        }

        // text的部分
        spannableStringBuilder.append(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        int sizeText = DensityUtil2.toPixels(context, Integer.valueOf(size));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sizeText);

        spannableStringBuilder.setSpan(foregroundColorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 替换的部分
        for (int i = 0; i < replaceList.size(); i++) {
            PlaceholderItem replaceItem = replaceList.get(i);

            int start = replaceItem.start;
            String t = replaceItem.text;
            if (!TextUtils.isEmpty(t)) {

                ForegroundColorSpan rForegroundColorSpan = new ForegroundColorSpan(Color.parseColor(replaceColor));
                int rSizeText = DensityUtil2.toPixels(context, Integer.valueOf(replaceSize));
                AbsoluteSizeSpan rAbsoluteSizeSpan = new AbsoluteSizeSpan(rSizeText);

                spannableStringBuilder.setSpan(rForegroundColorSpan, start, start + t.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(rAbsoluteSizeSpan, start, start + t.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }
}
