/*
 * Adds a message menu item that reveals the transcribed text of an audio message. check offers it
 * only for messages of type 104 with Audio content that has audioText not yet shown, and only when
 * a business config and a local default switch both read "1". onBind builds the item with id 9,
 * and handleEvent answers a click with that id by writing audio_show_text="1" into the message's
 * local extension and saving it through the data SDK message service. componentWillMount has to
 * run first, since it sets the identifier and data source used to look that service up.
 */
package com.taobao.message.chat.message.audio.menu;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@ExportComponent(name = "component.message.menuitem.audioturntext", register = true)
public class AudioTurnTextMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Set in componentWillMount; with mDataSource it selects the IDataSDKServiceFacade instance
     * used by handleEvent.
     */
    public String mIdentify;
    public String mDataSource;

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.audioturntext";
    }

    @Override
    public boolean check(MessageVO messageVO) {
        Message message = ((Message)messageVO.originMessage);
        // The type test comes first, so the config lookups in isAudioTurnText only run for type
        // 104.
        if(message.getMsgType()== 104&&isAudioTurnText(messageVO)){
            return true;
        }
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name)) {
            // 9 is the itemId assigned in onBind, so only this plugin's item is handled here;
            // every other event goes to the superclass.
            if (9 == event.intArg0){
                final Message message = (Message) ((MessageVO)event.object).originMessage;
                Map<String, Object> localExt = message.getLocalExt();
                // The flag is put into the map from getLocalExt, and that whole map is sent as the
                // localExt update value, keyed by the message code and conversation code.
                localExt.put("audio_show_text", "1");
                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(message.getCode());
                messageUpdateData.setConversationCode(message.getConversationCode());
                messageUpdateData.setUpdateValue("localExt",localExt);
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentify, mDataSource)
                        .getMessageService().updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.e("MessageMenuItemService","MENU_AUDIO_TURN_TEXT success");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String code, String msg, Object data) {
                        MessageLog.e("MessageMenuItemService","MENU_AUDIO_TURN_TEXT onError");
                    }
                });
                // The click is reported as handled once the update request is issued.
                return true;
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 9;
        messageMenuItem.itemName = "转文字";
        return messageMenuItem;
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }

    private boolean isAudioTurnText(MessageVO messageVO) {
        // both the business config and the local switch must be on
        String localSwitch = Env.getDefaultConfig("audio_message_menu_audio2text", "0");
        // The business config falls back to the default config audio_enable_audio2text, which
        // itself defaults to "0", so with nothing configured the item stays hidden.
        if( "1".equals(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("enable_audio2text",Env.getDefaultConfig("audio_enable_audio2text", "0"))) && "1".equals(localSwitch)) {
            if (messageVO.content instanceof Audio) {
                Audio audio = ((Audio) messageVO.content);
                // showText true means the text is already displayed, so the item is not offered
                // again.
                if (!TextUtils.isEmpty(audio.audioText) && !audio.showText) {
                    return true;
                }
            }
        }
        return false;
    }
}
