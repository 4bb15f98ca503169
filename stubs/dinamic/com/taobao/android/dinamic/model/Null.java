package com.taobao.android.dinamic.model;

/**
 * Stand-in for Dinamic's null marker (com.taobao.android.dinamic): stands for an expression
 * argument whose data is missing, so a list of arguments keeps its positions.
 */
public class Null {

    public static final Null NULL = new Null();

    @Override
    public String toString() {
        return "";
    }
}
