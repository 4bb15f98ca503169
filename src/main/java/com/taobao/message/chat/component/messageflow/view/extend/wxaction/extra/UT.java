package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;

/**
 * The "ut" action (a tracking hit): no line of the program gives which part of the link names the
 * hit or its control, so it sends nothing and answers false.
 */
public class UT implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.notRun("UT", action);
    }
}
