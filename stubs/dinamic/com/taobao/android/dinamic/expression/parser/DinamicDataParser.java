package com.taobao.android.dinamic.expression.parser;

/**
 * Stand-in for Dinamic's expression function (com.taobao.android.dinamic): "@name{text}" calls
 * the function registered as name with the text between the braces.
 */
public interface DinamicDataParser {

    Object parser(String expression, Object containerData);
}
