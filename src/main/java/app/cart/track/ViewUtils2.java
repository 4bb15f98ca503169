/*
 * Shared UI helpers for the cart: resource lookup through the application context, lenient number
 * parsing, small string and collection checks, rounded image loading, image URL adjustment and
 * keyboard hiding. The two text builders turn a template with {0}, {1} placeholders into spannable
 * text, copying literal pieces and substituting parameters in order. buildStyledText pulls span
 * objects from SpanSource callbacks for each piece. None of the methods keep state between calls.
 */
package app.cart.track;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.taobao.uikit.feature.features.RoundRectFeature;

import app.sku.view.StyledTextBuilder;
import app.util3.AppContext;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ViewUtils2 {

    /**
     * Resolves through the application rather than an Activity, so it can be called where no
     * Activity is at hand.
     */
    public static Drawable getDrawableById(int resId) {
        return AppContext.getApplication().getResources().getDrawable(resId);
    }


    public static int getColorById(int colorId) {
        return AppContext.getApplication().getResources().getColor(colorId);
    }


    /**
     * Supplies the span objects buildStyledText attaches; getSpans is called again for every
     * segment being styled.
     */
    public interface SpanSource {
        public List getSpans();
    }


    /**
     * Null and unparsable input both give 0; for example "42" gives 42, while "12a" or a value
     * past the int range throws inside parseInt and gives 0.
     */
    public static int parseIntOrZero(String str) {
        if (str == null) {
            return 0;
        }
        int ret;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Joins the "value" entries of the first two maps with one space and ignores the rest; for
     * example values A, B, C give "A B". An empty list gives null, and the first value must be a
     * String because of the cast.
     */
    public static String joinValues(List<Map> services) {
        if (services != null) {
            int size = services.size();
            String value = null;
            if (size >= 1) {
                value = (String) services.get(0).get("value");
            }
            if (size >= 2) {
                value += " " + services.get(1).get("value");
            }
            return value;
        }
        return null;
    }

    /**
     * 圆角加载图片
     */
    public static void loadRoundImage(LstImageView imageView, String imagePath, int width, int height, int strokeWidth, int radius, int strokeColor) {
        // A null path leaves the view untouched, including any image it already shows.
        if (imagePath == null) {
            return;
        }

        // A rounded, stroked outline is added only for a positive radius; otherwise the image
        // loads with no shape feature.
        if (radius > 0) {
            RoundRectFeature feature = new RoundRectFeature();
            feature.setRadiusX(radius);
            feature.setRadiusY(radius);
            feature.setStrokeWidth(strokeWidth);
            feature.setStrokeColor(strokeColor);
            feature.setStrokeEnable(true);
            imageView.addFeature(feature);
        }

        imageView.setImageUrl(imagePath);
    }

    public static String fixImageUrl(String url) {
        if (url == null) {
            return null;
        }
        // The host replacement runs before the scheme check, so a protocol-relative URL on that
        // host is rewritten and then given a scheme.
        url = url.replace("staging.pictures.example", "10.125.11.220");
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        return url;
    }

    /**
     * Replaces the {0}, {1}, ... placeholders in textFormat with highlightParams in order.
     */
    public static CharSequence buildHighlightText(String textFormat, List highlightParams) {
        return buildHighlightText(textFormat, highlightParams, false);
    }

    /**
     * Returns the format untouched when there are no parameters, and null when the format is null.
     */
    public static CharSequence buildHighlightText(String textFormat, List highlightParams, boolean colorful) {
        if (highlightParams == null || highlightParams.isEmpty() || textFormat == null) {
            return textFormat;
        }

        int len = textFormat.length();

        StyledTextBuilder stb = new StyledTextBuilder();

        int i = 0;
        int start = 0;
        int pStart = 0;
        // Parameter i replaces the first occurrence of "{i}"; the loop stops at the first missing
        // placeholder, leaving later parameters unused. For example "Buy {0} get {1}" with 2 and 1
        // yields "Buy 2 get 1".
        for (Object param : highlightParams) {
            String strParam = "{" + i + "}";
            pStart = textFormat.indexOf(strParam);
            if (pStart < 0) {
                break;
            }
            // Parameters must be Strings; any other element type fails this cast.
            String highlightStr = (String) param;
            stb.append(textFormat.substring(start, pStart));
            if (colorful) {
                // With colorful set, the parameter text gets an opaque ARGB foreground color while
                // the surrounding literal text stays plain.
                stb.appendSpan(highlightStr, new ForegroundColorSpan(0xFFFF5000), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                stb.append(highlightStr);
            }
            start = pStart + strParam.length(); // move the start position to the location after the placeholer;
            i++;
        }

        // Copies whatever follows the last substituted placeholder, or the whole format if none
        // was found.
        stb.append(textFormat.substring(start, len));

        return stb;
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    public static String toPlainString(BigDecimal bigDecimal) {
        String amount = "0";
        if (bigDecimal != null) {
            amount = bigDecimal.toPlainString();
        }
        return amount;
    }

    /**
     * Head spans style the literal text between placeholders and after the last one; tail spans
     * style each substituted parameter, falling back to head spans when no tail source is given.
     * For example "Save {0} now" with 5 puts head spans on "Save " and " now" and tail spans on
     * "5".
     */
    public static CharSequence buildStyledText(String template, List styledParams, SpanSource headSpanSource, SpanSource tailSpanSource) {
        if (template == null || template.isEmpty()) {
            if (template == null) {
                return null;
            } else {
                return template;
            }
        }

        int len = template.length();

        SpannableStringBuilder spannableStringBuilder = new StyledTextBuilder();

        int i = 0;
        int start = 0;
        int pStart = 0;
        if (styledParams != null) {
            for (Object param : styledParams) {
                String strParam = "{" + i + "}";
                pStart = template.indexOf(strParam);
                if (pStart < 0) {
                    break;
                }
                String highlightStr = (String) param;

                // Builder offsets are recorded before and after each append so spans cover exactly
                // the text just added, whatever length earlier substitutions produced.
                int tempStart = spannableStringBuilder.length();
                spannableStringBuilder.append(template.substring(start, pStart));
                int tempEnd = spannableStringBuilder.length();

                if (headSpanSource != null) {
                    for (Object o : headSpanSource.getSpans()) {
                        spannableStringBuilder.setSpan(o,
                                tempStart,
                                tempEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                spannableStringBuilder.append(highlightStr);
                // The parameter's range starts where the preceding literal ended.
                tempStart = tempEnd;
                tempEnd = spannableStringBuilder.length();

                if (tailSpanSource != null) {
                    for (Object o : tailSpanSource.getSpans()) {
                        spannableStringBuilder.setSpan(o,
                                tempStart,
                                tempEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (headSpanSource != null) {
                    for (Object o : headSpanSource.getSpans()) {
                        spannableStringBuilder.setSpan(o,
                                tempStart,
                                tempEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                start = pStart + strParam.length(); // move the start position to the location after the placeholer;
                i++;
            }
        }

        // The trailing literal is styled with head spans only, matching the literal pieces between
        // placeholders.
        int tempStart = spannableStringBuilder.length();
        spannableStringBuilder.append(template.substring(start, len));
        int tempEnd = spannableStringBuilder.length();

        if (headSpanSource != null) {
            for (Object o : headSpanSource.getSpans()) {
                spannableStringBuilder.setSpan(o,
                        tempStart,
                        tempEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableStringBuilder;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view should be attached to a window for the
        // keyboard to be dismissed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Null needs no separate check: Long.parseLong throws NumberFormatException for it, which the
     * catch turns into 0.
     */
    public static long parseLongOrZero(String command) {
        long i = 0;
        try {
            i = Long.parseLong(command);
        } catch (Exception e) {
            i = 0;
        }
        return i;
    }
}
