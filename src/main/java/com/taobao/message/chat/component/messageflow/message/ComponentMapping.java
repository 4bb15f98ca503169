package com.taobao.message.chat.component.messageflow.message;

import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message flow's item names: the card packages configure listeners that name the message view
 * of a message (BasicCardPkgModule), and the flow asks them, in the order they were configured,
 * before it looks for a view that supports the message (MessageFlowView).
 */
public class ComponentMapping {
    private static final List<IGetItemNameListener> sListeners = new CopyOnWriteArrayList<>();

    public static void configComponentMapping(IGetItemNameListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /**
     * The first name a listener gives for the message; null when none names it.
     */
    public static String getItemName(MessageVO messageVO) {
        if (messageVO == null) {
            return null;
        }
        for (IGetItemNameListener listener : sListeners) {
            String name = listener.getItemName(messageVO);
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return null;
    }

    public static void clear() {
        sListeners.clear();
    }
}
