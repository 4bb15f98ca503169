/*
 * Adds a forward entry to a message bubble's menu and, when it is chosen, hands a payload built
 * from the message to the app's navigator. onBind creates the menu item with id 1010, check
 * decides whether it appears through canForward, and handleEvent sends a click carrying that same
 * id to forward. forward turns the message's original data into a JSON object with sender,
 * template id, template data and preview, stores it in MemoryCache, and passes the returned token
 * to the navigator. getMediaUrl is shared by canForward and forward, so both read an image's url
 * the same way.
 */
package app.chat.messageflow.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import app.chat.launcher.ChatLauncher;
import app.chat.launcher.ImChatService;
import app.util3.MemoryCache;

import java.util.Map;

@ExportComponent(name = "component.message.menuitem.lstforward", register = true)
public class ForwardMenuPlugin extends AbsMessageMenuPlugin {

    @Override
    @NonNull
    public String getName() {
        return "component.message.menuitem.lstforward";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only menu clicks whose intArg0 is 1010, the id set in onBind, are consumed here. Any
        // other event, including clicks on other menu items, falls through to the base class.
        // event.object is cast to MessageVO without a type check.
        if("event.message.msgflow.menuitem.click".equals(event.name)) {
            if (1010 == event.intArg0) {
                forward((MessageVO) event.object);
                return true;
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem item = new MessageMenuItem();
        item.itemId = 1010;
        item.itemName = "\u8F6C\u53D1";
        return item;
    }

    @Override
    public boolean check(MessageVO message) {
        // Whether the item is offered depends only on message type and, for some image types, on a
        // usable url.
        return canForward(message);
    }

    public final void forward(MessageVO message) {
        // Without a user session the method returns before anything is cached or opened.
        ChatLauncher.UserSession session = ChatLauncher.getInstance().getSession();
        if (session == null) {
            return;
        }
        JSONObject result = new JSONObject();
        JSONObject templateData = new JSONObject();
        // This default template stays in place for text and for any type not listed below. The
        // image cases always replace it, and the item case replaces it only when original data
        // exists.
        String templateId = "1569395837108";
        switch (message.msgType) {
            case 101: //Text
                if (message.originMessage instanceof Message) {
                    Map<String, Object> originalData = ((Message) message.originMessage).getOriginalData();
                    if (originalData != null) {
                        Object o = originalData.get("text");
                        if (o instanceof String) {
                            templateData.put("text_content", o);
                        }
                    }
                }
                result.put("preview", "\u6587\u672C");
                break;
            case 102: //Image
            case 103:
            case 15020:
                // If no url is found, no imageUrl, width or height is written, but the image
                // preview and image template are still set.
                String mediaUrl = getMediaUrl(message);
                if (mediaUrl != null) {
                    templateData.put("imageUrl", mediaUrl);
                    if (message.originMessage instanceof Message) {
                        Map<String, Object> originalData = ((Message) message.originMessage).getOriginalData();
                        if (originalData != null) {
                            Object width = originalData.get("width");
                            Object height = originalData.get("height");
                            // Width and height are copied only as a pair and stored as strings.
                            // For example, an Integer width of 640 becomes "640".
                            if (width != null && height != null) {
                                templateData.put("width", width.toString());
                                templateData.put("height", height.toString());
                            }
                        }
                    }
                }
                result.put("preview", "\u56FE\u7247");
                templateId = "1569822976706";
                break;
            case 70001: //Item
                if (message.originMessage instanceof Message) {
                    Message msg = (Message) message.originMessage;
                    if (msg != null) {
                        Map<String, Object> originalData = msg.getOriginalData();
                        if (originalData != null) {
                            // Missing keys are still put, with null values.
                            templateData.put("v_title", originalData.get("title"));
                            templateData.put("v_subTitle", originalData.get("subTitle"));
                            templateData.put("v_pic", originalData.get("pic"));
                            templateData.put("v_link", originalData.get("link"));
                            templateData.put("v_desc", originalData.get("desc"));
                            templateData.put("v_buttonTitle", originalData.get("buttonTitle"));
                            templateId = "1569484168349";
                        }
                    }
                }
                result.put("preview", "\u5546\u54C1");
                break;
            default:
        }
        result.put("sender", String.valueOf(session.getUserId()));
        result.put("templateId", templateId);
        result.put("templateData", templateData);

        // Only the token returned by putValue reaches openHome; the JSON itself is not passed to
        // the navigator.
        MemoryCache memoryCache = MemoryCache.getInstance();
        String token = memoryCache.putValue(result);
        ImChatService.ImNavigator navigator = ImChatService.getInstance().getNavigator();
        // With no navigator the payload stays in the cache and no screen is opened.
        if (navigator != null) {
            navigator.openHome(getRuntimeContext().getContext(), token);
            navigator.openChatWithData(getRuntimeContext().getContext(), "FORWARD_REG", null, message);
        }
    }

    /**
     * Returns null for any non-image type, an origin that is not a Message, a missing "url" key,
     * or a value that is not a String.
     */
    public final String getMediaUrl(MessageVO message) {
        String result = null;
        String key = "url";
        switch (message.msgType) {
            case 102: //Image
            case 103:
            case 15020:
                if (message.originMessage instanceof Message) {
                    Map<String, Object> originalData = ((Message) message.originMessage).getOriginalData();
                    if (originalData != null && originalData.containsKey(key)) {
                        Object url = originalData.get(key);
                        if (url instanceof String) {
                            result = (String) url;
                        }
                    }
                }
                break;
            default:
        }
        return result;
    }

    public final boolean canForward(MessageVO message) {
        // Types 102 and 15020 need a non-empty url. Types 101 and 70001 are always allowed, and
        // every other type returns false.
        if (message.msgType == 102 || message.msgType == 15020) {
            String url = getMediaUrl(message);
            return !TextUtils.isEmpty(url);
        }
        return (message.msgType == 101 || message.msgType == 70001);
    }
}
