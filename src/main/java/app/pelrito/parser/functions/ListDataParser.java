/*
 * Joins one field from each JSON object in an array into a delimited string. args[0] is the array,
 * args[1] the field name and args[2] an optional delimiter that defaults to a comma. Each element
 * is mapped through the Joiner's mapper to that field's string value. Any exception is reported to
 * PageTracker as a custom hit with its stack trace and turns into a null result.
 */
package app.pelrito.parser.functions;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.tracking2.PageTracker;
import app.util2.Joiner;

import rx.functions.Func1;

public class ListDataParser extends DXAbsDinamicDataParser {
    public ListDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args != null && args.length != 0) {
            int length = args.length;

            try {
                JSONArray arr = (JSONArray)args[0];
                String fieldName = null;
                if (length > 1) {
                    fieldName = String.valueOf(args[1]);
                }

                String delimiter = ",";
                if (length > 2) {
                    delimiter = String.valueOf(args[2]);
                }

                // A null array yields an empty string, whereas a missing argument list yields
                // null.
                if (arr == null) {
                    return "";
                }
                Joiner joiner = new Joiner(delimiter);
                // The field name is copied into a final local so the anonymous mapper can capture
                // it.
                final String key = fieldName;
                joiner.withMapper(new Func1<Object, String>() {
                    @Override
                    public String call(Object input) {
                        // Elements must be JSONObjects. Any other element type makes the mapper
                        // throw ClassCastException.
                        return ((JSONObject)input).getString(key);
                    }
                });
                return joiner.join(arr.iterator());
            } catch (Exception e) {
                // The hit carries control name "parser_error" and the full stack trace under the
                // "exception" property.
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("DXDataParserLstParseToString");
                builder.setControlName("parser_error");
                builder.putProperty("exception", Log.getStackTraceString(e));
                builder.send();
                return null;
            }
        } else {
            return null;
        }
    }
}
