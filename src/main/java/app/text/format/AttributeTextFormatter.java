/*
 * Turns a template with ${key} placeholders into styled text. Literal runs get a normal text
 * appearance, and each placeholder whose key is in the map is replaced by its value in a highlight
 * appearance. Both build methods share one loop: match the first placeholder, append the text
 * before it, append the value, then continue on the remainder. Output is appended to the
 * spanBuilder field, which is created once per formatter and used by every call.
 */
package app.text.format;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.wireless.lst.segments.R;

import app.util3.SpannableBuilder;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttributeTextFormatter {
    public SpannableBuilder spanBuilder;
    public final Context context;

    public AttributeTextFormatter(Context context) {
        this.context = context;
        spanBuilder = new SpannableBuilder();
    }

    /**
     * Uses the resource styles fixed in code; buildTemplateTextWithStyles takes caller-supplied
     * styles instead.
     */
    public CharSequence buildTemplateText(String text, HashMap<String, String> stringStringHashMap) {
        // 校验
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // 解析
        Pattern p = Pattern.compile("\\$\\{([^\\}]*)\\}");
        // Example: "Pay ${a} now" with {a=5}. The first pass appends "Pay " and "5" and leaves "
        // now"; the second pass finds nothing, appends " now" and stops.
        while (true) {
            Matcher m = p.matcher(text);
            boolean find = m.find();
            if (find) {
                spanBuilder.append(text.substring(0, m.start()), new TextAppearanceSpan(context, R.style.Text14_Color6));
                // A null map or a key missing from the map drops the placeholder entirely instead
                // of printing it.
                if (stringStringHashMap != null && stringStringHashMap.containsKey(m.group(1))) {
                    spanBuilder.append(stringStringHashMap.get(m.group(1)), new TextAppearanceSpan(context, R.style.Text14_color_FF5000));
                }
                // A placeholder at the very end sets text to null, which ends the loop below.
                if (m.end() < text.length()) {
                    text = text.substring(m.end(), text.length());
                } else {
                    text = null;
                }
            } else {
                spanBuilder.append(text, new TextAppearanceSpan(context, R.style.Text14_Color6));
                text = null;
            }
            // The loop continues only after a match that leaves text behind; a miss means the tail
            // was already appended.
            if (!(find && !TextUtils.isEmpty(text))) {
                break;
            }
        }

        return spanBuilder.build();
    }

    public CharSequence format(String text, HashMap<String, String> attributes) {
        return buildTemplateText(text, attributes);
    }

    public CharSequence format(String text, HashMap<String, String> attributes, int normalAttrRes, int highlightAttrRes) {
        return buildTemplateTextWithStyles(text, attributes, normalAttrRes, highlightAttrRes);
    }

    /**
     *
     * @param normalAttrRes 一般属性
     * @param highlightAttrRes 高亮属性、特殊属性
     */
    public CharSequence buildTemplateTextWithStyles(String text, HashMap<String, String> stringStringHashMap, int normalAttrRes, int highlightAttrRes) {
        // 校验
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // 解析
        Pattern p = Pattern.compile("\\$\\{([^\\}]*)\\}");
        // Same loop as buildTemplateText, but literal runs use normalAttrRes and substituted
        // values use highlightAttrRes.
        while (true) {
            Matcher m = p.matcher(text);
            boolean find = m.find();
            if (find) {
                spanBuilder.append(text.substring(0, m.start()), new TextAppearanceSpan(context, normalAttrRes));
                if (stringStringHashMap != null && stringStringHashMap.containsKey(m.group(1))) {
                    spanBuilder.append(stringStringHashMap.get(m.group(1)), new TextAppearanceSpan(context, highlightAttrRes));
                }
                if (m.end() < text.length()) {
                    text = text.substring(m.end(), text.length());
                } else {
                    text = null;
                }
            } else {
                spanBuilder.append(text, new TextAppearanceSpan(context, normalAttrRes));
                text = null;
            }
            if (!(find && !TextUtils.isEmpty(text))) {
                break;
            }
        }

        return spanBuilder.build();
    }
}
