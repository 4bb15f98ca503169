/*
 * Builds promotional styled text by delegating to PromotionTextBuilder.buildText. The format
 * string and its style come from the first map, and the parameter list and content style come from
 * the second. An optional third argument is stripped from the format text first. Any exception,
 * including a bad argument cast, is reported to PageTracker and yields null.
 */
package app.pelrito.parser.functions;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.text.spans.PromotionTextBuilder;
import app.tracking2.PageTracker;

import java.util.Map;

public class ShortDataParser extends DXAbsDinamicDataParser {
    public ShortDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // At least two arguments are required. With fewer, or with either map null, the result is
        // null.
        if (args != null && args.length >= 2) {
            try {
                Map<String, String> format = (Map)args[0];
                Map<String, Object> params = (Map)args[1];
                if (format != null && params != null) {
                    String text = format.get("format");
                    // Every occurrence of args[2] is removed, so format "abcXYZ" with "XYZ"
                    // becomes "abc". A non-String third argument throws ClassCastException and is
                    // reported.
                    if (!TextUtils.isEmpty(text) && args.length > 2) {
                        String removeText = (String)args[2];
                        if (!TextUtils.isEmpty(removeText)) {
                            text = text.replace(removeText, "");
                        }
                    }

                    String fontSize = format.get("fontSize");
                    String fontColor = format.get("fontColor");
                    // The second map must hold a JSONArray under "params" and Strings under
                    // "fontSize" and "fontColor", or the casts throw.
                    JSONArray parms = (JSONArray)params.get("params");
                    String contentFontSize = (String)params.get("fontSize");
                    String contentFontColor = (String)params.get("fontColor");
                    return PromotionTextBuilder.buildText(context.getContext(), text, fontSize, fontColor, parms, contentFontSize, contentFontColor);
                } else {
                    return null;
                }
            } catch (Exception e) {
                // The hit carries control name "handle" and the full stack trace under the
                // "exception" property.
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("DXDataParserLstTextFormat");
                builder.setControlName("handle");
                builder.putProperty("exception", Log.getStackTraceString(e));
                builder.send();
                return null;
            }
        } else {
            return null;
        }
    }
}
