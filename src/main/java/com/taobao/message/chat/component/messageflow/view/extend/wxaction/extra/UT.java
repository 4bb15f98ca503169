package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;
import com.taobao.message.chat.track.ChatTBSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The "ut" action: a click of the control its path names on the open chat page (ChatTBSUtil), with
 * the action's parameters as the hit's arguments.
 */
public class UT implements IActionParser {

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        String controlName = action.getLastPathSegment();
        if (TextUtils.isEmpty(controlName)) {
            return false;
        }
        Map<String, String> args = new HashMap<>();
        for (String name : action.getQueryParameterNames()) {
            args.put(name, action.getQueryParameter(name));
        }
        ChatTBSUtil.ctrlClick(controlName, ChatTBSUtil.appendTargetId(args));
        return true;
    }
}
