/*
 * Joins a JSON array of reason objects into one line, separated by full-width commas. A non-empty
 * "summary" is used as it is; otherwise "desc" is used, with each "${j}" placeholder replaced by
 * the j-th entry of "params". During replacement a TextRange is recorded for each substituted
 * parameter, so that with styling arguments those parameters get their own size and color.
 * shiftRanges keeps the recorded positions valid as later replacements change the text length.
 */
package app.pelrito.parser.functions;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.pelrito.template.PelriToInitializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatDataParser extends DXAbsDinamicDataParser {
    public FloatDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args != null && args.length != 0) {
            // args[0] must be a JSONArray, or the cast throws. A null first argument yields null.
            JSONArray ds = (JSONArray)args[0];
            if (ds == null) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                List<FloatDataParser.TextRange> descRanges = new ArrayList();

                for(int i = 0; i < ds.size(); ++i) {
                    JSONObject reason = ds.getJSONObject(i);
                    String summary = reason.getString("summary");
                    if (TextUtils.isEmpty(summary)) {
                        String desc = reason.getString("desc");
                        if (!TextUtils.isEmpty(desc)) {
                            JSONArray descArgs = reason.getJSONArray("params");
                            if (descArgs != null) {
                                // firstRange marks this reason's first range, so shiftRanges moves
                                // only ranges inside the current desc. Ranges of earlier reasons
                                // lie before it in sb and never move.
                                int firstRange = descRanges.size();
                                for(int j = 0; j < descArgs.size(); ++j) {
                                    FloatDataParser.TextRange descRange = new FloatDataParser.TextRange();
                                    // a one-char separator is appended before desc when sb is not empty
                                    descRange.start = sb.length() + (sb.length() == 0 ? 0 : 1) + desc.indexOf("${" + j + "}");
                                    descRange.length = descArgs.getString(j).length();
                                    descRanges.add(descRange);
                                    // Example: desc "${1} and ${0}" with params ["x","yyy"]. ${0}
                                    // is recorded at offset 9. Replacing ${1}, found at 0, with
                                    // "yyy" is one character shorter and shifts that range by -1
                                    // to 8, which matches "yyy and x". Only the first occurrence
                                    // of each placeholder gets a range, though all occurrences are
                                    // replaced.
                                    shiftRanges(descRanges, firstRange, sb.length() + (sb.length() == 0 ? 0 : 1), desc, "${" + j + "}", descArgs.getString(j).length() - ("${" + j + "}").length());
                                    desc = desc.replace("${" + j + "}", descArgs.getString(j));
                                }
                            }

                            sb.append(sb.length() == 0 ? "" : "，").append(desc);
                        }
                    } else {
                        sb.append(sb.length() == 0 ? "" : "，").append(summary);
                    }
                }

                // With fewer than five arguments the plain String is returned. Otherwise args[1]
                // and args[2] give the whole text's size in dp and its color, and args[3] and
                // args[4] give those of the parameter ranges.
                if (args.length < 5) {
                    return sb.toString();
                } else {
                    SpannableString result = new SpannableString(sb);
                    result.setSpan(new AbsoluteSizeSpan(dpToSp(Integer.valueOf(args[1].toString()))), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    result.setSpan(new ForegroundColorSpan(Color.parseColor(args[2].toString())), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    FloatDataParser.TextRange range;
                    // Each range gets its size span in the loop body and its color span in the
                    // loop's update step, layered over the whole-text spans.
                    for(Iterator iterator = descRanges.iterator(); iterator.hasNext(); result.setSpan(new ForegroundColorSpan(Color.parseColor(args[4].toString())), range.start, range.start + range.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)) {
                        range = (FloatDataParser.TextRange)iterator.next();
                        result.setSpan(new AbsoluteSizeSpan(dpToSp(Integer.valueOf(args[3].toString()))), range.start, range.start + range.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    return result;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * For each range from index from onward, counts the occurrences of placeholder in desc that
     * start before the range's offset relative to base. The range then moves by delta per
     * occurrence, where delta is the replacement's length minus the placeholder's length.
     */
    private static void shiftRanges(List<FloatDataParser.TextRange> ranges, int from, int base, String desc, String placeholder, int delta) {
        for (int k = from; k < ranges.size(); ++k) {
            FloatDataParser.TextRange r = ranges.get(k);
            int local = r.start - base;
            int count = 0;
            for (int p = desc.indexOf(placeholder); p >= 0 && p < local; p = desc.indexOf(placeholder, p + placeholder.length())) {
                ++count;
            }
            r.start += count * delta;
        }
    }

    /**
     * Converts dp to pixels with the font scale, scaledDensity, rounding to the nearest integer.
     * For example, 14 at scale 2.625 gives 36.75 + 0.5, truncated to 37.
     */
    public static int dpToSp(float dpValue) {
        float scale = PelriToInitializer.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int)(dpValue * scale + 0.5F);
    }

    /**
     * Start offset in the joined text and character length of one substituted parameter.
     */
    public static class TextRange {
        public int start;
        public int length;

        public TextRange() {
        }
    }
}
