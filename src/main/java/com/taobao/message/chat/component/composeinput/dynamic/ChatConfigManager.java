/*
 * Process-wide singleton through which the host configures chat UI behaviour. It forwards the
 * audio media provider to ConfigManager and the input provider to ChatInputConfigManager, and
 * keeps its own flag for whether a schema is appended to URLs.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.AudioMediaProvider;

public class ChatConfigManager {

    /**
     * Defaults to true until setShouldAppendSchemaForUrl changes it.
     */
    public boolean appendSchemaForUrl = true;
    /**
     * init audio media provider
     *
     * @param audioMediaProvider
     */
    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        ConfigManager.getInstance().setAudioMediaProvider(audioMediaProvider);
    }

    /**
     * set input provider
     *
     * @param chatInputProvider
     */
    public void setChatInputProvider(ChatInputProvider chatInputProvider) {
        // Stores nothing here; passing null clears the provider that readers of
        // ChatInputConfigManager get.
        ChatInputConfigManager.getInstance().setChatInputProvider(chatInputProvider);
    }


    public static ChatConfigManager getInstance() {
        return ChatConfigManagerHolder.instance;
    }

    public void setShouldAppendSchemaForUrl(boolean should){
        appendSchemaForUrl = should;
    }

    public boolean shouldAppendSchemaForUrl(){
        return appendSchemaForUrl;
    }

    private ChatConfigManager () {
    }

    public static class ChatConfigManagerHolder {
        public static ChatConfigManager instance = new ChatConfigManager();
    }
}
