// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): tells whether a text holds a share password.
// A password is a key between two ￥ signs, as TaoPasswordController reads it.
package com.taobao.taopassword.check;

import android.content.Context;

import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;

import java.util.regex.Pattern;

public class TPPasswordChecker {
    private static final Pattern PASSWORD = Pattern.compile("￥([0-9A-Za-z]+)￥");

    public CheckResult check(Context context, TaoPasswordItem item, boolean fromShare) {
        CheckResult result = new CheckResult();
        result.isTaoPassword = item != null && item.text != null && PASSWORD.matcher(item.text).find();
        return result;
    }
}
