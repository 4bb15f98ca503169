/*
 * Builds chat list items for sent text, received text and waiting tips. Each one wraps a fresh
 * TextMessageModel carrying a type tag and either the text or a message id.
 */
package app.chat.factory;

import com.alibaba.wireless.lst.page.chat.model.TextMessageModel;
import com.alibaba.wireless.lst.page.chat.view.ReceiveTextMessageItem;
import com.alibaba.wireless.lst.page.chat.view.SendTextMessageItem;
import com.alibaba.wireless.lst.page.chat.view.WaitingTipMessageItem;

public class MessageItemFactory {

    public SendTextMessageItem createSentText(String text) {
        TextMessageModel model = new TextMessageModel();
        model.type = "TYPE_SENT_TEXT";
        model.text = text;
        return new SendTextMessageItem(model);
    }

    public ReceiveTextMessageItem createReceiveText(String text) {
        TextMessageModel model = new TextMessageModel();
        model.type = "text";
        model.text = text;
        return new ReceiveTextMessageItem(model);
    }

    public WaitingTipMessageItem createWaitingTip(long messageId) {
        TextMessageModel model = new TextMessageModel();
        model.type = "TYPE_WAITING_TIP";
        // The presenter later looks up this tip by its id and replaces it with the replies to the
        // same message.
        model.messageId = messageId;
        return new WaitingTipMessageItem(model);
    }
}
