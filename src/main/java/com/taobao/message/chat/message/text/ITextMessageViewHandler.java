package com.taobao.message.chat.message.text;

import android.text.SpannableString;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.NotifyEvent;

import java.util.List;

/**
 * Lets a business show a text message its own way (e.g. its links as cards): the text view asks
 * it whether the message's links need it and, if so, shows the view it makes instead of the
 * plain text. It also sees the events the text view receives.
 */
public interface ITextMessageViewHandler {

    void onReceive(NotifyEvent<?> event);

    boolean needRecognize(List<String> urlList);

    View getView(TextMessageView textMessageView, SpannableString text, List<String> urlList, MessageVO<Text> messageVO,
                 MessageFlowContract.Interface messageFlow, boolean isLeft);
}
