package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;

/**
 * The "h5" action (opens a web page): no line of the program gives the parameter that carries
 * the page, so it runs nothing and answers false.
 */
public class h5 implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.notRun("h5", action);
    }
}
