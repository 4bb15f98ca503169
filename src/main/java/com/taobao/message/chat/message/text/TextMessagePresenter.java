/*
 * Presenter for the text message views: it links the view model to the parent message flow,
 * forwards row refresh calls to that flow, and opens a full-screen text detail page when a text
 * bubble is double-clicked. setProps must run before a double-click is handled, since the page is
 * opened with the context, identifier and data source type it stores. start needs the view's
 * parent component to be set already.
 */
package com.taobao.message.chat.message.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.Map;

public class TextMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
    public final static String TAG = "TextMessagePresenter";
    public IMessageView textMessageView;
    public IMessageViewModel textMessageViewModel;
    public String identifier;
    public String identifierType;
    public String entityType;
    public Context context;
    public TextMessagePresenter(IMessageView messageView, IMessageViewModel messageViewModel){

        this.textMessageView = messageView;
        this.textMessageViewModel = messageViewModel;


    }
    @Override
    public void start() {
        // getParentComponent must already return the flow here, which QuoteTextMessageView sets in
        // componentWillMount; this presenter becomes the model's event handler.
        textMessageViewModel.setMessageVOList(textMessageView.getParentComponent().getMessageVOList());
        textMessageViewModel.setViewEventHandler(this);
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only a double-click event whose data carries a MessageVO under "MPMMLMessageVO" with
        // Text content is consumed and returns true; any other event, or missing data, returns
        // false.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleDoubleClicked")) {
            Map<String, Object> data = event.data;
            if (data == null) {
                return false;
            }
            Object obj = data.get("MPMMLMessageVO");
            if (obj instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) obj;
                Object content = messageVO.content;
                if (content instanceof Text) {
                    return onContentDoubleClick(messageVO);
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int start, int count, @Nullable List payloads) {
        // Both notify methods pass straight through to the parent flow with the same arguments.
        textMessageView.getParentComponent().notifyItemRangeChanged(start, count, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int start, int count) {
        textMessageView.getParentComponent().notifyItemRangeRemoved(start, count);
    }



    public void setProps(MessageFlowContract.Props props, OpenContext context) {
        this.context = context.getContext();
        this.identifier = context.getIdentifier();
        // The data source type is derived from the open parameters and handed to the model along
        // with the identifier.
        this.identifierType = ChatConstants.getDataSourceType(context.getParam());
        this.entityType = props.getEntityType();
        textMessageViewModel.setDataSource(identifierType);
        textMessageViewModel.setIdentifier(context.getIdentifier());
    }

    /**
     * The detail page receives the text body, identifier and data source type as extras. The popup
     * enter animation is applied only when the stored context is an Activity, and no exit
     * animation is set.
     */
    private boolean onContentDoubleClick(MessageVO messageVO) {
        Bundle extras = new Bundle();
        extras.putString("key_text_detail_content", ((Text) messageVO.content).text);
        extras.putString("key_identifier", identifier);
        extras.putString("key_biz_type", identifierType);
        Nav.from(this.context).withExtras(extras).toUri("https://nav.example/n/im/chat_text_detail.html");
        if (this.context instanceof Activity) {
            (((Activity) this.context)).overridePendingTransition(R.anim.uik_dialog_popup_enter, 0);
        }
        return true;
    }

}
