package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * A template expression function, registered with the engine under a long id.
 */
public interface IDXDataParser {

    Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
