package com.taobao.message.uibiz.chat;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuComponent;

/**
 * The BC chat's business components, worked through BcChatBizComponentHelper: until the chat is
 * there the helper works on the group the extension was mounted on (the chat layer), then on the
 * chat.
 */
public class BcChatBizComponentAdapter implements MPChatBizComponentService {

    public final BcChatBizComponentHelper helper;
    public AbsComponentGroup componentGroup;

    public BcChatBizComponentAdapter(String identifier, String dataSource, AbsComponentGroup componentGroup) {
        helper = new BcChatBizComponentHelper(identifier, dataSource);
        this.componentGroup = componentGroup;
        helper.setComponentGroup(componentGroup);
    }

    @Override
    public void handleEvent(BubbleEvent event) {
        helper.handleEvent(event);
    }

    /**
     * The BC helper acts on bubble events only.
     */
    @Override
    public void onReceiveNotifyEvent(NotifyEvent event) {
    }

    /**
     * The background and the self-help menu join the chat when it holds them.
     */
    @Override
    public void initBizComponents(AbsComponentGroup componentGroup) {
        this.componentGroup = componentGroup;
        helper.setComponentGroup(componentGroup);
        helper.addChatBackgroundComponent(componentGroup);
        helper.addInputMenuComponent(componentGroup);
    }

    @Override
    public void assembleBizComponents(String name) {
        if (componentGroup == null || componentGroup.getComponentByName(name) != null) {
            return;
        }
        IComponentized component = newComponent(name);
        if (component == null) {
            return;
        }
        if (componentGroup instanceof ChatContract.IChat) {
            ((ChatContract.IChat) componentGroup).assembleComponent(component);
        } else {
            componentGroup.assembleComponent(component);
        }
        if (component instanceof MPAssociationInputComponent) {
            helper.addAssociationInputComponent(componentGroup);
        }
    }

    private static IComponentized newComponent(String name) {
        switch (name) {
            case MPAssociationInputComponent.NAME:
                return new MPAssociationInputComponent();
            case MPChatBackgroundComponent.NAME:
                return new MPChatBackgroundComponent();
            case MPDrawerMenuComponent.NAME:
                return new MPDrawerMenuComponent();
            case MPInputMenuComponent.NAME:
                return new MPInputMenuComponent();
            default:
                return null;
        }
    }
}
