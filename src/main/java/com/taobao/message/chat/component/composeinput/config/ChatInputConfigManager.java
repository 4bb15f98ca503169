/*
 * Holds one process-wide ChatInputProvider in a lazily created singleton; callers install or clear
 * it with setChatInputProvider, and readers fetch it with getChatInputProvider.
 */
package com.taobao.message.chat.component.composeinput.config;

/**
 * 会话输入栏配置
 */
public class ChatInputConfigManager {
    public ChatInputProvider chatInputProvider;

    public static ChatInputConfigManager getInstance() {
       return SingletonHolder.instance;
    }

    public ChatInputProvider getChatInputProvider() {
        return chatInputProvider;
    }

    public void setChatInputProvider(ChatInputProvider chatInputProvider) {
        this.chatInputProvider = chatInputProvider;
    }

    private ChatInputConfigManager () {
    }

    /**
     * The holder class defers construction until getInstance first touches it.
     */
    public static class SingletonHolder {
        public static ChatInputConfigManager instance = new ChatInputConfigManager();
    }
}
