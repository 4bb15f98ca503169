package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of message view converters: per message type the converters tried in order (the
 * first that converts wins), and the converters that run around every message.
 */
public class MessageViewConverter {
    private static final Map<Integer, List<ITypeMessageConverter>> sTypeConverters = new ConcurrentHashMap<>();
    private static final List<IAdvMessageConvert> sAdvConverters = new CopyOnWriteArrayList<>();

    public static void configMessage(int msgType, ITypeMessageConverter converter) {
        configMessage(msgType, Collections.singletonList(converter));
    }

    public static void configMessage(int msgType, List<ITypeMessageConverter> converters) {
        sTypeConverters.put(msgType, new ArrayList<>(converters));
    }

    public static void addAdvConverter(IAdvMessageConvert converter) {
        sAdvConverters.add(converter);
    }

    /**
     * Fills the view object of one message; false when no converter of its type took it.
     */
    public static boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        for (IAdvMessageConvert advConverter : sAdvConverters) {
            advConverter.onConvertBodyBefore(message, context, messageVO);
        }
        boolean converted = false;
        List<ITypeMessageConverter> converters = sTypeConverters.get(message.getMsgType());
        if (converters != null) {
            for (ITypeMessageConverter converter : converters) {
                if (converter.isSupport(message.getMsgType()) && converter.convert(message, context, messageVO)) {
                    converted = true;
                    break;
                }
            }
        }
        for (IAdvMessageConvert advConverter : sAdvConverters) {
            advConverter.onConvertBodyAfter(message, context, messageVO);
        }
        return converted;
    }
}
