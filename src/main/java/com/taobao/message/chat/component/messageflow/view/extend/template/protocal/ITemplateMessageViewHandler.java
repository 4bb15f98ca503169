package com.taobao.message.chat.component.messageflow.view.extend.template.protocal;

import android.content.Context;
import android.view.View;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

/**
 * A business handler of a template card's clicks: it gets the clicked view, the card's message,
 * the click's event link and its args, and answers true when it has handled the click.
 */
public interface ITemplateMessageViewHandler {

    boolean onAction(View view, Context context, MessageVO model, String clickEvent, String clickArgs);
}
