package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;

/**
 * The "tb" action: opens a Taobao page, the URL in its "url" parameter, with the app's Nav.
 */
public class TB implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        return ActionUtils.openUrlParam(context, action);
    }
}
