// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): finds a password in a text and reads its content.
// Passwords are read from those generated in this process (TaoPasswordGenerate.PASSWORDS); an unknown
// one is answered with a null result.
package com.taobao.taopassword.get;

import android.content.Context;

import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaoPasswordController {
    private static final TaoPasswordController INSTANCE = new TaoPasswordController();
    private static final Pattern PASSWORD = Pattern.compile("￥([0-9A-Za-z]+)￥");

    public static TaoPasswordController instance() {
        return INSTANCE;
    }

    public void getTaoPassword(Context context, TaoPasswordItem item, TaoPasswordLifeCircleListener listener) {
        listener.onCheckStart();
        Matcher m = PASSWORD.matcher(item == null || item.text == null ? "" : item.text);
        String key = m.find() ? m.group(1) : null;
        listener.onCheckFinish(key);
        if (key == null) {
            listener.onRequestCancel();
            return;
        }
        listener.onRequestStart();
        TPShareContent content = TaoPasswordGenerate.PASSWORDS.get(key);
        if (content == null) {
            listener.onRequestFinish(null);
            return;
        }
        TPCommonResult result = new TPCommonResult();
        result.password = m.group();
        result.url = content.url;
        result.bizId = content.bizId;
        result.picUrl = content.picUrl;
        result.text = content.text;
        listener.onRequestFinish(result);
    }
}
