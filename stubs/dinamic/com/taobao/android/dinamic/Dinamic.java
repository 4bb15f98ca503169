package com.taobao.android.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.dinamic.dinamic.DinamicEventHandler;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Dinamic (v2 template engine, com.taobao.android.dinamic): keeps the expression
 * functions, view constructors and event handlers registered by name (a later registration under
 * a name replaces the earlier one). Built in are the "data"
 * function (a dot path read from the bound data) and the "DFrameLayout" constructor.
 */
public class Dinamic {

    private static final Map<String, DinamicDataParser> parsers = new HashMap<>();
    private static final Map<String, DinamicViewAdvancedConstructor> views = new HashMap<>();
    private static final Map<String, DinamicEventHandler> handlers = new HashMap<>();

    static {
        parsers.put("data", new AbsDinamicDataParser() {
            @Override
            public Object parser(String expression, Object containerData) {
                Object data = containerData instanceof DinamicParams
                        ? ((DinamicParams) containerData).getOriginalData() : containerData;
                return DinamicExpressionParser.readPath(data, expression == null ? null : expression.trim());
            }
        });
        views.put("DFrameLayout", new DinamicViewAdvancedConstructor() {
            @Override
            public View initializeView(String name, Context context, AttributeSet attributeSet) {
                return new FrameLayout(context, attributeSet);
            }
        });
    }

    private static <T> void register(Map<String, T> map, String name, T value) throws DinamicException {
        if (name == null || name.isEmpty() || value == null) {
            throw new DinamicException("register needs a name and a value");
        }
        map.put(name, value);
    }

    public static synchronized void registerParser(String name, DinamicDataParser parser) throws DinamicException {
        register(parsers, name, parser);
    }

    public static synchronized void registerView(String name, DinamicViewAdvancedConstructor constructor) throws DinamicException {
        register(views, name, constructor);
    }

    public static synchronized void registerEventHandler(String name, DinamicEventHandler handler) throws DinamicException {
        register(handlers, name, handler);
    }

    public static synchronized DinamicDataParser getParser(String name) {
        return parsers.get(name);
    }

    public static synchronized DinamicViewAdvancedConstructor getViewConstructor(String name) {
        return views.get(name);
    }

    public static synchronized DinamicEventHandler getEventHandler(String name) {
        return handlers.get(name);
    }
}
