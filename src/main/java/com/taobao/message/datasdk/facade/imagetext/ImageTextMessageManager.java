/*
 * Splits mixed image-text messages (type 504) into separate type-101 and type-102 messages, and
 * maps those parts back to their source message. Instances are shared per identifier and channel
 * type through getInstance. splitImageTextMessages fills two per-instance caches keyed by the
 * source code: the original message, and its list of parts. getOriginMessage reads that cache, so
 * it finds only originals split since the last leaveConversation, which empties both caches. Part
 * ids take the form "ImageText_<seq>_<original id>", and the getOriginMsgCode methods reverse
 * this.
 */
package com.taobao.message.datasdk.facade.imagetext;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 拆条能力,返回所有拆条后的消息以及某拆条消息对应的原消息
 */

public class ImageTextMessageManager {

    public static final String TAG = "ImageTextMessageManager";

    public final static String IMAGE_TEXT_PREFIX = "ImageText_";

    /**
     * Keyed by identifier + "_" + channelType; for example, identifier "u1" and channel "c" give
     * "u1_c".
     */
    public static Map<String,ImageTextMessageManager> managerMap = new ConcurrentHashMap<>();

    public String identifier;
    public String channelType;
    /**
     * Maps each split source message's code to the source message itself. Filled by
     * splitImageTextMessages and cleared by leaveConversation.
     */
    public Map<MsgCode, Message> origMsgCache = new ConcurrentHashMap<>();  //会话严格编号，会话1/2(切到会话3时) 该map中只保存会话2的message
    /**
     * Maps each split source message's code to the parts produced from it, which may be an empty
     * list.
     */
    public Map<MsgCode, List<Message>> splitMsgCache = new ConcurrentHashMap<>();
    public String currentConvCode;

    public ImageTextMessageManager(String identifier,String channelType){
        this.identifier = identifier;
        this.channelType = channelType;
    }



    public static ImageTextMessageManager getInstance(String identifier,String channelType){
        String key = identifier + "_" + channelType;
        ImageTextMessageManager manager = managerMap.get(key);
        if(manager == null){
            // The map is concurrent, so the first read runs without a lock; creation is
            // re-checked under the class lock so only one manager is stored per key.
            synchronized (ImageTextMessageManager.class){
                manager = managerMap.get(key);
                if(manager == null){
                    manager = new ImageTextMessageManager(identifier,channelType);
                    managerMap.put(key,manager);
                }
            }
        }

        return manager;
    }

    public void enterConversation(String convCode){
        MessageLog.i(TAG,"enterConversation("+convCode);
        currentConvCode = convCode;
    }

    /**
     * Messages without the prefix are kept as they are. Each part is replaced by its cached
     * original, or dropped when that original isn't cached. Because this happens per part, an
     * original split into three parts appears three times in the result.
     */
    public List<Message> getOriginMessage(List<Message> messageList){
        if (messageList == null){
            return null;
        }
        List<Message> ret = new ArrayList<>();
        Message msg;
        for (Message message:messageList){
            if (message.getCode().getMessageId().startsWith(IMAGE_TEXT_PREFIX)){
                // The id is cut at the first '_' after the prefix. For "ImageText_2_abc", the
                // prefix has length 10, the '_' is found at index 11, and substring(12) gives
                // "abc"; underscores inside the original id survive.
                int index = message.getCode().getMessageId().indexOf('_',IMAGE_TEXT_PREFIX.length());
                MsgCode code = MsgCode.obtain(message.getCode().getMessageId().substring(index+1),message.getCode().getClientId());
                msg = origMsgCache.get(code);
                if (msg != null){
                    ret.add(msg);
                }
            }else{
                ret.add(message);
            }
        }
        return ret;
    }

    /**
     * A null code gives null, and a code without the prefix is returned as the same object.
     */
    public MsgCode getOriginMsgCode(MsgCode msgCode){
        if (msgCode == null){
            return null;
        }
        if (msgCode.getMessageId().startsWith(IMAGE_TEXT_PREFIX)){
            int index = msgCode.getMessageId().indexOf('_',IMAGE_TEXT_PREFIX.length());
            return MsgCode.obtain(msgCode.getMessageId().substring(index+1),msgCode.getClientId());
        }else{
            return msgCode;
        }
    }

    public List<Message> getSplitMessages(MsgCode code){
        MessageLog.i(TAG,"getSplitMessages");
        return splitMsgCache.get(code);
    }

    public boolean isImageTextMessage(Message message){
        return (message.getMsgType() == 504);
    }

    /**
     * Both caches are cleared whatever convCode is passed.
     */
    public void leaveConversation(String convCode){
        MessageLog.i(TAG,"leaveConversation("+convCode);
        currentConvCode = null;
        origMsgCache.clear();
        splitMsgCache.clear();
    }

    /**
     * The part id is the prefix, seq, '_' and the source id; seq 0 of "abc" gives
     * "ImageText_0_abc". Adding seq to the sort time orders the parts by seq directly after the
     * source. The remaining fields are copied from the source.
     */
    private Message createMessage(Message srcMsg, int msgType, Map<String,Object> content, int seq){
        MsgCode code = MsgCode.obtain(IMAGE_TEXT_PREFIX + seq + '_' + srcMsg.getCode().getMessageId(),srcMsg.getCode().getClientId());
        Message message = new Message(code);
        message.setConversationCode(srcMsg.getConversationCode());
        message.setSender(srcMsg.getSender());
        message.setReceiver(srcMsg.getReceiver());
        message.setMsgType(msgType);
        message.setOriginalData(content);
        message.setSortTimeMicrosecond(srcMsg.getSortTimeMicrosecond() + seq);
        message.setSendTime(srcMsg.getSendTime());
        message.setModifyTime(srcMsg.getModifyTime());
        message.setSummary(srcMsg.getSummary());
        message.setTag(srcMsg.getTag());
        message.setStatus(srcMsg.getStatus());
        message.setReminder(srcMsg.getReminder());
        message.setReceiverState(srcMsg.getReceiverState());
        message.setSelfState(srcMsg.getSelfState());
        message.setExt(createNewMap(srcMsg.getExt()));
        message.setLocalExt(createNewMap(srcMsg.getLocalExt()));
        message.setViewMap(createNewMap(srcMsg.getViewMap()));
        return message;
    }

    /**
     * Each part gets its own HashMap holding the source's entries, or an empty map when the source
     * map is empty.
     */
    private Map<String , Object> createNewMap(Map<String, Object> map){
        Map<String , Object> hashMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(map)){
            hashMap.putAll(map);
        }
        return hashMap;
    }

    /**
     * Output order follows the input, with each 504 message replaced in place by its parts. A null
     * list gives null.
     */
    public List<Message> splitImageTextMessages(List<Message> msgList){
        MessageLog.i(TAG,"splitImageTextMessages");
        if (msgList == null){
            return null;
        }
        try {
            List<Message> ret = new ArrayList<>();
            for (Message message:msgList){
                if (isImageTextMessage(message)){
                    /** 对图文混排消息进行拆条，拆条后的原消息(key)及其返回(value)放入两个map中 */
                    int seq = 0;
                    // start marks where this message's parts begin in ret, so the subList taken
                    // below covers only them.
                    int start = ret.size();
                    // A 504 message without a "msgs" list yields no parts, but it is still cached
                    // with an empty part list.
                    if (message.getOriginalData() != null && message.getOriginalData().containsKey("msgs")){
                        Object obj = message.getOriginalData().get("msgs");
                        if (obj instanceof List){
                            List<JSONObject> msgs = (List<JSONObject>) obj;
                            for (;seq < msgs.size();seq++){
                                JSONObject msgJson = msgs.get(seq);
                                // A missing contentType fails when the Integer is unboxed, and the
                                // catch below then returns the input list.
                                int msgType = msgJson.getInteger("contentType");
                                String content = msgJson.getString("content");
                                switch (msgType){
                                    case 0:   //文本or表情
                                        // An empty text part is skipped, but seq still advances,
                                        // so part ids and sort times can have gaps.
                                        if (!TextUtils.isEmpty(content)){
                                            ret.add(createMessage(message,101, JSON.parseObject(content),seq));
                                        }else{
                                            MessageLog.i(TAG,"content is null");
                                        }
                                        break;
                                    case 1:  //图片
                                        ret.add(createMessage(message,102, JSON.parseObject(content),seq));
                                        break;
                                    default:
                                        // Any contentType other than 0 or 1 aborts the whole
                                        // split. Caches already filled for earlier messages in
                                        // this call keep those entries.
                                        throw new RuntimeException("contentType = "+msgType+" not supported");
                                }
                            }
                        }
                    }
                    origMsgCache.put(message.getCode(),message);
                    // The stored value holds only this message's parts.
                    splitMsgCache.put(message.getCode(),new ArrayList<>(ret.subList(start, ret.size())));
                }else{
                    ret.add(message);
                }
            }
            return ret;
        }catch (Exception e){
            MessageLog.e(TAG, Log.getStackTraceString(e));
            return msgList;      //拆条失败，返回原消息
        }
    }

    /**
     * This applies the same prefix stripping as the single-code overload to each element, keeping
     * the list order.
     */
    public List<MsgCode> getOriginMsgCode(List<MsgCode> codes){
        if (codes == null){
            return null;
        }
        List<MsgCode> codeList = new ArrayList<>();
        for (MsgCode code:codes){
            if (code.getMessageId().startsWith(IMAGE_TEXT_PREFIX)){
                int index = code.getMessageId().indexOf('_',IMAGE_TEXT_PREFIX.length());
                MsgCode newCode = MsgCode.obtain(code.getMessageId().substring(index+1),code.getClientId());
                codeList.add(newCode);
            }else{
                codeList.add(code);
            }
        }
        return codeList;
    }
}
