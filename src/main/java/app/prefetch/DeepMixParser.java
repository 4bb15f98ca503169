/*
 * DinamicX expression parser that ignores its arguments and returns PrefetchManager's deep-mix
 * flag as a Boolean, or false if reading the flag throws.
 */
package app.prefetch;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DeepMixParser extends DXAbsDinamicDataParser {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        boolean enabled;
        try {
            enabled = PrefetchManager.getInstance().isDeepMixEnabled();
        } catch (Exception e) {
            enabled = false;
        }
        return enabled;
    }
}
