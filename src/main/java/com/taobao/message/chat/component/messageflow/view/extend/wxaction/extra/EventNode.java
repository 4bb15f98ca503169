package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;

/**
 * The "eventNode" action (an event to an event node): no line of the program gives what it shows
 * or sends nor the parameters that name it, so it runs nothing and answers false.
 */
public class EventNode implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.notRun("EventNode", action);
    }
}
