package com.taobao.android.dinamicx;

import android.content.Context;

import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserAbs;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserDXVersionGreaterThanOrEqualTo;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserFloor;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserRound;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserToBindingXUnit;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserToDouble;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserToLong;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The widgets, expression functions and event handlers every engine knows, registered at start.
 * An engine's own registration of the same id wins over these.
 */
public class DXGlobalCenter {

    static Context context;
    static boolean isDebug;

    private static final DXLongSparseArray<IDXBuilderWidgetNode> globalWidgetNodeMap = new DXLongSparseArray<>();
    private static final DXLongSparseArray<IDXDataParser> globalParserMap = new DXLongSparseArray<>();
    private static final DXLongSparseArray<IDXEventHandler> globalEventHandlerMap = new DXLongSparseArray<>();

    static {
        // The engine's own expression functions, under the ids templates call them by.
        globalParserMap.put(DXDataParserAbs.DX_PARSER_ABS, new DXDataParserAbs());
        globalParserMap.put(DXDataParserFloor.DX_PARSER_FLOOR, new DXDataParserFloor());
        globalParserMap.put(DXDataParserRound.DX_PARSER_ROUND, new DXDataParserRound());
        globalParserMap.put(DXDataParserToDouble.DX_PARSER_TODOUBLE, new DXDataParserToDouble());
        globalParserMap.put(DXDataParserToLong.DX_PARSER_TOLONG, new DXDataParserToLong());
        globalParserMap.put(DXDataParserToBindingXUnit.DX_PARSER_TOBINDINGXUNIT, new DXDataParserToBindingXUnit());
        globalParserMap.put(DXDataParserDXVersionGreaterThanOrEqualTo.DX_PARSER_DXVERSION_GREATERTHANOREQUALTO,
                new DXDataParserDXVersionGreaterThanOrEqualTo());
    }

    public static DXLongSparseArray<IDXBuilderWidgetNode> getGlobalWidgetNodeMap() {
        return globalWidgetNodeMap;
    }

    public static DXLongSparseArray<IDXDataParser> getGlobalParserMap() {
        return globalParserMap;
    }

    public static DXLongSparseArray<IDXEventHandler> getGlobalEventHandlerMap() {
        return globalEventHandlerMap;
    }

    static <E> void putAll(DXLongSparseArray<E> into, DXLongSparseArray<E> from) {
        if (from == null) {
            return;
        }
        for (int i = 0; i < from.size(); i++) {
            into.put(from.keyAt(i), from.valueAt(i));
        }
    }
}
