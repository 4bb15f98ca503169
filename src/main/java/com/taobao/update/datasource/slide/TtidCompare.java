/*
 * Comparison rule that matches a ruler value by its part before the first '@'. equals and
 * equalsNot compare that prefix with the argument, while other cases and the fuzzy checks fall
 * back to the inherited behavior.
 */
package com.taobao.update.datasource.slide;

import android.text.TextUtils;

import d.r.j.b.d_2;

public class TtidCompare extends d_2 {
    @Override
    public boolean equals(String rulerValue, String argVal) {
        // Falls back when '@' is missing or first. For example, 'abc@123' against 'abc' compares
        // 'abc' and matches.
        if (TextUtils.isEmpty(rulerValue) || rulerValue.indexOf("@") <= 0 || TextUtils.isEmpty(argVal)) {
            return super.equals(rulerValue, argVal);
        }
        return rulerValue.split("@")[0].equals(argVal);
    }

    @Override
    public boolean equalsNot(String rulerVal, String argVal) {
        if (TextUtils.isEmpty(rulerVal) || rulerVal.indexOf("@") <= 0 || TextUtils.isEmpty(argVal)) {
            return super.equalsNot(rulerVal, argVal);
        }
        return !rulerVal.split("@")[0].equals(argVal);
    }

    @Override
    public boolean fuzzy(String rulerVal, String argVal) {
        return super.fuzzy(rulerVal, argVal);
    }

    @Override
    public boolean fuzzyNot(String rulerVal, String argVal) {
        return super.fuzzyNot(rulerVal, argVal);
    }
}
