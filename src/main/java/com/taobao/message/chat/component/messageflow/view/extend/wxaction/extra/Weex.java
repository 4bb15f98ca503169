package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;

/**
 * The "weex" action (opens a Weex page): no line of the program gives the parameter that carries
 * the page, so it runs nothing and answers false.
 */
public class Weex implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.notRun("weex", action);
    }
}
