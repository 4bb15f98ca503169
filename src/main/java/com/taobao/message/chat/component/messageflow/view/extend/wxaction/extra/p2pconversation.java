package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.nav.NavRouter;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;
import com.taobao.message.kit.util.MessageLog;

/**
 * The "p2pconversation" action: opens the chat with the target its parameters name, by the app's
 * chat link (which ImChatInterceptor turns into the chat page), with the action's parameters on
 * it; an action without a targetId opens nothing.
 */
public class p2pconversation implements IActionParser {

    public static final String CHAT_URL = "https://chat.wholesale.example/n/im/dynamic/chat.html";

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        if (TextUtils.isEmpty(action.getQueryParameter("targetId"))) {
            MessageLog.e("p2pconversation", "no targetId: " + action);
            return false;
        }
        Uri.Builder builder = Uri.parse(CHAT_URL).buildUpon();
        for (String name : action.getQueryParameterNames()) {
            builder.appendQueryParameter(name, action.getQueryParameter(name));
        }
        NavRouter.getInstance(context).navigate(builder.build());
        return true;
    }
}
