/*
 * Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh.layout.constant): how a
 * header moves while the content is pulled; Translate moves it down with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    FixedBehind
}
