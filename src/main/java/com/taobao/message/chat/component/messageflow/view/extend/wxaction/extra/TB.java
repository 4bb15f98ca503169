package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;

/**
 * The "tb" action (opens a Taobao page): no line of the program gives the parameter that carries
 * the page, so it runs nothing and answers false.
 */
public class TB implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.notRun("tb", action);
    }
}
