/*
 * Adds a quote menu item for messages in the message flow and turns a click on it into an
 * "MPMEventQuote" event, which QuoteFeature handles. The item has id 8, and handleEvent matches
 * clicks on intArg0 8. The item is offered only for type-101 MessageVOs backed by a Message, only
 * when an "entityType" parameter was present at mount, and only while the "disableQuote" config is
 * "0" (its default).
 */
package com.taobao.message.chat.component.quoteinput;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name = "component.message.menuitem.textquote", register = true)
public class TextQuoteMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Read from the runtime parameter "entityType" at mount; check needs it to be non-null.
     */
    public String mEntity;

    @Override
    public boolean check(MessageVO messageVO) {
        return mEntity != null && messageVO.msgType == 101 && messageVO.originMessage instanceof Message && ConfigCenterManager.getBusinessConfig("disableQuote","0").equals("0");
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The item id 8 set in onBind identifies this plugin's item among menu clicks; the clicked
        // MessageVO is passed on as the event object.
        if ("event.message.msgflow.menuitem.click".equals(event.name) && 8 == event.intArg0) {
            BubbleEvent<Object> newEvent = new BubbleEvent<>("MPMEventQuote");
            newEvent.object = event.object;
            dispatch(newEvent);
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps baseMenuPluginProps) {
        super.componentWillMount(baseMenuPluginProps);
        mEntity = getRuntimeContext().getParam().getString("entityType");
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem menuItem = new MessageMenuItem();
        menuItem.itemId = 8;
        menuItem.itemName = "回复";
        return menuItem;
    }

    @Override
    @NonNull
    public String getName() {
        return "component.message.menuitem.textquote";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
