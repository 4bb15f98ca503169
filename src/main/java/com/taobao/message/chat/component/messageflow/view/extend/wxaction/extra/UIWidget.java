package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;

/**
 * The "uiwidget" action (a native widget): no line of the program gives what it shows
 * or sends nor the parameters that name it, so it runs nothing and answers false.
 */
public class UIWidget implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.notRun("UIWidget", action);
    }
}
