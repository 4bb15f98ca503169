package com.taobao.message.chat.component.messageflow.view.extend.goods;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Collections;
import java.util.List;

/**
 * The first converter of a text message (type 101): a text whose links hold a goods item becomes
 * a Text whose links are kept in the message's ext, where the text view's goods handler
 * (RecognizeGoodsHandler) finds them and shows each goods link as a goods card. The card has no
 * quote button, so the text is not offered for quoting. Any other text answers false and is left
 * to the order and text converters.
 */
public class UrlGoodsMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int type) {
        return type == 101;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        TextMsgBody body = new TextMsgBody(message.getOriginalData(), message.getExt());
        if (!hasGoodsUrl(body.getUrls())) {
            return false;
        }
        NewMessageExtUtil.parseTextMessageUrlContent(Collections.singletonList(message));
        msgVo.content = new Text(body.getText());
        msgVo.needBubble = false;
        return true;
    }

    private static boolean hasGoodsUrl(List<?> urls) {
        if (urls != null) {
            for (Object url : urls) {
                if (url != null && TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(String.valueOf(url)) != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
