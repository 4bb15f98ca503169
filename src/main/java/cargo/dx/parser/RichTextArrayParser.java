/*
 * Implements a DX data parser that joins an array of formatted text entries into one spannable
 * text. The first argument must be a map holding richTextArray, the base font size and color, the
 * highlight font size and color, and a separator. Each entry's format and params go to
 * PromotionTextBuilder, and each result is appended followed by the separator. A missing array
 * gives empty text, and missing arguments give null. Failures outside the per-entry loop are
 * reported as a custom tracking hit and also return null.
 */
package cargo.dx.parser;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.text.spans.PromotionTextBuilder;
import app.tracking2.PageTracker;

import java.util.Map;

public class RichTextArrayParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {

        if (args != null && args.length > 0){

            try {

                // These casts are unchecked. A first argument that is not a map, or a value of the
                // wrong type, throws ClassCastException; the outer catch handles it, and the
                // method returns null.
                Map<String,Object> data = (Map<String,Object>) args[0];

                JSONArray richTextArray = (JSONArray) data.get("richTextArray");
                String fontSize =(String) data.get("fontSize");
                String fontColor =(String) data.get("fontColor");
                String highlightFontSize = (String) data.get("highlightFontSize");
                String highlightFontColor = (String) data.get("highlightFontColor");
                String space = (String) data.get("space");
                // A missing or empty separator becomes a single space. For example, three entries
                // give "A B C ", with a trailing space after the last entry.
                if (TextUtils.isEmpty(space)) {
                    space = " ";
                }


                SpannableStringBuilder spannedContent = new SpannableStringBuilder();

                if (richTextArray == null) {
                    return spannedContent;
                }
                for (Object item : richTextArray) {
                    // Entries that are not maps are skipped, and no separator is added for them.
                    if (!(item instanceof Map)) {
                        continue;
                    }
                    String format = (String) ((Map) item).get("format");
                    JSONArray params = (JSONArray) ((Map) item).get("params");
                    // When one entry fails, the error is printed and that text is skipped. The
                    // separator is still appended, so the output has one separator for each map
                    // entry.
                    try {
                        spannedContent.append(PromotionTextBuilder.buildText(context.getContext(), format, fontSize, fontColor,
                                params, highlightFontSize, highlightFontColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    spannedContent.append(space);
                }

                return spannedContent;
            }catch (Exception e){
                // Reports the failure with its full stack trace, and the parser then returns null
                // instead of partial text.
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DXDataParserLstArrayTextFormat");
                hitBuilder.setControlName("handle");
                hitBuilder.putProperty("exception", Log.getStackTraceString(e));
                hitBuilder.send();

                return null;
            }

        }

        // Reached when args is null or empty.
        return null;
    }
}
