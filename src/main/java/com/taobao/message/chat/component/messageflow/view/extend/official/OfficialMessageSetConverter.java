package com.taobao.message.chat.component.messageflow.view.extend.official;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Arrays;
import java.util.List;

/**
 * The messages of official accounts: the one-plus-N card (type 7) becomes a brand card
 * (OfficialBrandCardContent, shown by OfficialBrandCardMessageView); an image or video message
 * (65, 64, the types whose pictures the image and video preloader loads, BasicCardPkgModule) an
 * Image of its picture (the video's cover, else the image), as the image and video bodies read
 * them; every other card of the set a compat card (OfficialCompatCardContent). No line gives where
 * such a card names the page its click opens, so its url stays empty. The cards show without a
 * bubble. A message without content is left unconverted.
 */
public class OfficialMessageSetConverter implements ITypeMessageConverter {

    public static final int TYPE_ONE_PLUS_N = 7;

    private static final List<Integer> TYPES = Arrays.asList(1, 2, 3, 4, 7, 20, 31, 32, 33, 64, 65, 66, 67, 20001, 21012);

    @Override
    public boolean isSupport(int type) {
        return TYPES.contains(type);
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {
        if (message.getOriginalData() == null) {
            return false;
        }
        int type = message.getMsgType();
        if (type == TYPE_ONE_PLUS_N) {
            msgVo.content = new OfficialBrandCardContent(new OfficialBrandCardBody(message.getOriginalData()));
            msgVo.needBubble = false;
        } else if (type == 65 || type == 64) {
            NewVideoMsgBody video = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
            NewImageMsgBody image = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
            String url = video.getPic() != null && !video.getPic().isEmpty() ? video.getPic() : image.getUrl();
            msgVo.content = new Image(url, image.getWidth(), image.getHeight());
        } else {
            msgVo.content = new OfficialCompatCardContent();
            msgVo.needBubble = false;
        }
        return true;
    }
}
