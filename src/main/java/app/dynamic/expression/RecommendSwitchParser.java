/*
 * Expression parser that ignores its arguments and returns the stored switch inverted, as a
 * string: "false" when the saved value is "true" or missing, otherwise "true".
 */
package app.dynamic.expression;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.core.SharedPrefsUtils;

public class RecommendSwitchParser extends DXAbsDinamicDataParser {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return String.valueOf(!"true".equals(SharedPrefsUtils.getPrefStringOr("sharepreferences_key_garsavex_file", "lst_global_recommend_switch", "true")));
    }
}
