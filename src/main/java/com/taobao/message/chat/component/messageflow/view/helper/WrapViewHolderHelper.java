/*
 * Chooses, for message rows, between a custom view-holder factory from props and a default
 * WrapMessageViewHolder, and routes creation and binding to that choice. Whichever one is chosen
 * gets this helper as its dispatch parent, so events it sends bubble up through here. The custom
 * factory is used whenever it is non-null; otherwise the default is used.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.WrapMessageViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;

/**
 * 如果是WrapMessageViewHolder的话，只用这个即可，在wrapviewholder中控制代码
 */
public class WrapViewHolderHelper<VH extends RecyclerView.ViewHolder> extends EventProcessor {
    public IMessageViewHolder<MessageViewHolder<VH>> messageViewHolder;
    public IMessageViewHolder<BaseMessageViewHolder> customMessageVH;
    public WrapViewHolderHelper(MessageFlowContract.Props props, MessageFlowContract.Interface messageFlow,String compositeCode){
        IMessageViewHolder<BaseMessageViewHolder> holder = props.getMessageViewHolder();
        // customMessageVH is left null here, and that null is what routes onBindViewHolder and
        // onCreateViewHolder to the default holder.
        if(holder == null){//未提供自定义ViewHolder时使用默认的WrapMessageViewHolder
            customMessageVH = holder;
            messageViewHolder = new WrapMessageViewHolder(messageFlow, compositeCode, props);
            ((WrapMessageViewHolder) messageViewHolder).setDispatchParent(this);
        }else{
            customMessageVH = holder;
            // Links the custom holder's event processor to this helper so its events bubble up
            // through it.
            customMessageVH.getEventProcessor().setDispatchParent(this);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Adds no handling of its own; events go to the EventProcessor base.
        return super.handleEvent(event);
    }

    public void onBindViewHolder(MessageVO message, BaseMessageViewHolder<VH> holder, int position){
        if(customMessageVH!= null) {
            customMessageVH.onBindViewHolder(message, holder, position);
        }else{
            // The cast needs the holder to have come from the default holder's onCreateViewHolder,
            // as onCreateViewHolder below does when no custom holder exists.
            messageViewHolder.onBindViewHolder(message,(MessageViewHolder) holder,position);
        }
    }
    public BaseMessageViewHolder<VH> onCreateViewHolder(Context context, ViewGroup parent, int viewType){
        if(customMessageVH!=null) {
            return customMessageVH.onCreateViewHolder(context,parent,viewType);
        }else{
            return messageViewHolder.onCreateViewHolder(context,parent,viewType);
        }
    }
}
