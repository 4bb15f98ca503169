package com.taobao.android.dinamicx.expression.parser;

/**
 * Base of the app's template expression functions.
 */
public abstract class DXAbsDinamicDataParser implements IDXDataParser {
}
