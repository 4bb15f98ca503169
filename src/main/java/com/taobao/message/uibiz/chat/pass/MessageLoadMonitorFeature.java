/*
 * Reports a monitoring error when the chat page expected unread messages but its first page of
 * messages arrived empty. componentWillMount reads the expected count from the page param, and
 * handleEvent checks it against each first-page event. Every event is then passed on to the parent
 * handler.
 */
package com.taobao.message.uibiz.chat.pass;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控会话页面数据加载异常
 */
@ExportExtension
public class MessageLoadMonitorFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.MessageLoadMonitorFeature";
    /**
     * Expected count from the monitor_conversation_size param; a value of 0 or less turns the
     * check off.
     */
    public long unreadCunt = 0;
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "event.message.first.page")) {
            List<?> messages = (List<?>) event.object;
            // Example: a count of 3 with a null or empty list reports an error, while a count of 0
            // or any non-empty list reports nothing.
            if(unreadCunt > 0 && (messages == null || messages.size() <=0) ) {
                //消息拉取为0
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("conversationCode", mConversation.getConversationCode());
                extInfo.put("unreadCount", unreadCunt);
                MessageLog.e("messageUILoad", " "+ mConversation.getConversationCode() + " load message is error " + unreadCunt);
                // The error type is built from the channel type, so channel X gives Message_X,
                // reported under load_message_size with code -30001.
                MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder("Message_" + mConversation.getChannelType(),
                        "load_message_size", "-30001", " load message is error ").extInfo(extInfo).build();
                MonitorProvider monitor = ConfigManager.getInstance().getMonitorAdapter();
                // No error is sent when no monitor adapter is configured.
                if (monitor != null) {
                    monitor.monitorError(monitorErrorParam);
                }
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Read once at mount, so every later event is checked against the same count.
        unreadCunt = component.getRuntimeContext().getParam().getInt("monitor_conversation_size");

    }
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
