package dx.parser.expr;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;

import java.util.List;
import java.util.Map;

/**
 * 取 map 中某个 key 的值
 */
public class MapParser extends AbsDinamicDataParser {

    /**
     * Needs a map and a key; the key is read through its string form. Anything else gives null.
     */
    @Override
    public Object evalWithArgs(List args, DinamicParams containerData) {
        if (args == null || args.size() < 2 || !(args.get(0) instanceof Map)) {
            return null;
        }
        return ((Map) args.get(0)).get(String.valueOf(args.get(1)));
    }
}
