package com.taobao.message.chat.component.messageflow.view.extend.template;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The template card of the message flow (type 503 messages that TemplateMessageConverter made a
 * FlexTemplate): shows the card's title and summary, and hands an action of the card (its click
 * event and args) to the business handlers that extensions register, in order, until one takes it.
 */
@ExportComponent(register = true, name = TemplateMessageView.NAME, preload = true)
public class TemplateMessageView extends BizMessageView<FlexTemplate, TemplateMessageView.TemplateViewHolder> {

    public static final String TAG = "TemplateMessageView";
    public static final String NAME = "component.message.flowItem.template";

    public final List<ITemplateMessageViewHandler> handlers = new CopyOnWriteArrayList<>();
    public MessageViewHelper helper;

    /**
     * Adds a handler of the card's actions; one already registered is not added again.
     */
    public void registerHandler(ITemplateMessageViewHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Hands an action of a card to the handlers; true when one of them handled it.
     */
    public boolean onAction(View view, MessageVO model, String clickEvent, String clickArgs) {
        for (ITemplateMessageViewHandler handler : handlers) {
            if (handler.onAction(view, view.getContext(), model, clickEvent, clickArgs)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return messageVO.content instanceof FlexTemplate;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        handlers.clear();
    }

    @Override
    public TemplateViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_template, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindContentHolder(TemplateViewHolder holder, MessageVO<FlexTemplate> messageVO, int position) {
        holder.itemView.setTag(messageVO);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        showText(holder.title, messageVO.content.title);
        showText(holder.summary, messageVO.content.summary);
        if (helper != null) {
            helper.initEventListener(holder.itemView);
        }
    }

    private static void showText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView summary;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.template_title);
            summary = itemView.findViewById(R.id.template_summary);
        }
    }
}
