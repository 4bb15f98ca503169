package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;

/**
 * The "multiaction" action: runs, in order, each wx action that its parameters carry; true when
 * one of them ran.
 */
public class Multiaction implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        boolean ran = false;
        for (String name : action.getQueryParameterNames()) {
            for (String value : action.getQueryParameters(name)) {
                if (ActionUtils.isWxAction(value)) {
                    ran |= ActionUtils.callSingleAction(context, value, longNick);
                }
            }
        }
        return ran;
    }
}
