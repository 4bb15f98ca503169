/*
 * Routes custom messages to a converter chosen by the custom subtype carried in the message body,
 * and gives the flow item name for a subtype. Three static tables are filled once when the class
 * loads: handlers by subtype, item names by subtype, and a string set. convert and getItemName
 * read only the first two. The tables are public and mutable, so other code can add entries after
 * loading.
 */
package com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHintDataHelper;
import com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward.MergeForwardDataHelper;
import com.taobao.message.chat.component.messageflow.view.extend.custom.redpackagehint.RedpackageHintDataHelper;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHintDataHelper;
import com.taobao.message.chat.message.loading.LoadingDataHelper;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CustomMsgHandler {
    /**
     * Subtypes 100 to 105 each have a handler, but 100 has no entry in nameMap, so asking for its
     * item name falls back to the degrade name.
     */
    public static Map<Integer,ICustomMsgHandler> map = new HashMap<>();
    public static Set<String> typeMap = new HashSet<>();
    public static Map<Integer,String> nameMap = new HashMap<>();
    public static String TAG = "CustomMsgHandler";


    static {
        map.put(100, new ICustomMsgHandler() {
            @Override
            public MessageVO convertToCustomMessage(Message message, MessageVO messageVO) {
                return RedpackageHintDataHelper.convertRedpackageHintMessage(message,messageVO);
            }
        });
        map.put(101, new ICustomMsgHandler() {
            @Override
            public MessageVO convertToCustomMessage(Message message, MessageVO messageVO) {
                // Subtypes 101 and 102 pass their own number on to the shared helper. nameMap then
                // labels them as the video and voice hint items.
                return VideoVoiceChatHintDataHelper.convertVideoVoiceChatHintMessage(message,messageVO,101);
            }
        });
        map.put(102, new ICustomMsgHandler() {
            @Override
            public MessageVO convertToCustomMessage(Message message, MessageVO messageVO) {
                return VideoVoiceChatHintDataHelper.convertVideoVoiceChatHintMessage(message,messageVO,102);
            }
        });
        map.put(104, new ICustomMsgHandler() {
            @Override
            public MessageVO convertToCustomMessage(Message message, MessageVO messageVO) {
                return LastViewHintDataHelper.convertLastViewHintMessage(message,messageVO,104);
            }
        });
        map.put(105, new ICustomMsgHandler() {
            @Override
            public MessageVO convertToCustomMessage(Message message, MessageVO messageVO) {
                return LoadingDataHelper.convertLoadingMessage(message,messageVO);
            }
        });
        // MergeForwardDataHelper is stored directly, so it must implement ICustomMsgHandler
        // itself.
        map.put(103, new MergeForwardDataHelper());
        nameMap.put(101,"component.message.flowItem.videohint");
        nameMap.put(102,"component.message.flowItem.voicehint");
        nameMap.put(104,"component.message.flowItem.lastviewhint");
        nameMap.put(105,"component.message.flowItem.loading");
        nameMap.put(103,"component.message.flowItem.mergeForwardMessage");
    }

    /**
     * Wraps the raw original data in a CustomMsgBody to read the subtype, then returns whatever
     * the matching handler returns. An unknown subtype, say 999, leaves the view object as it was
     * except that needReadStatus is turned off, and returns that same object.
     */
    public static MessageVO convert(Message msg, MessageVO messageVO){
        CustomMsgBody customMsgBody = new CustomMsgBody(msg.getOriginalData());
        int customMsgType = CustomMsgBodyExtUtil.getCustomMsgType(customMsgBody);
        if (map.containsKey(customMsgType)) {
            ICustomMsgHandler handler = map.get(customMsgType);
            return handler.convertToCustomMessage(msg,messageVO);
        } else {
            messageVO.needReadStatus = false;
            return messageVO;
        }
    }

    public static String getItemName(MessageVO messageVO , int customMsgType){
        if (nameMap.containsKey(customMsgType)){
            return nameMap.get(customMsgType);
        }
        // Unknown subtypes are logged as a degrade under this class's tag before the fallback name
        // is returned.
        DegradeUtil.logDegrade(messageVO, TAG + "getItemName");
        return "component.message.flowItem.degrade";
    }

    public interface ICustomMsgHandler{
        MessageVO convertToCustomMessage(Message msg, MessageVO messageVO);
    }
}
