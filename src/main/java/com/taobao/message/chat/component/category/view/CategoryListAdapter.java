/*
 * Binds rows of the message home conversation list through the componentized list base class. On
 * the first bind it reports page-load timing. On every bind it ends the preload monitor and sends
 * an expose event to the component group. When a row has no usable component, degradeItem picks a
 * fallback component from the open context, chosen by the item's concrete type.
 */
package com.taobao.message.chat.component.category.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.component.category.optimization.ConversationPreLoadMonitor;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.chat.component.category.view.title.TitleViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息首页-会话列表
 *
 */
public class CategoryListAdapter extends ComponentizedListAdapter<ItemViewObject> {

    public static final String TAG = "ConversationListAdapter";
    /**
     * Starts true, and the first bind flips it with getAndSet. The load stat is therefore
     * attempted at most once per adapter, even when that first row lacks timestamps and nothing is
     * committed.
     */
    public AtomicBoolean mFirstLoad = new AtomicBoolean(true);

    public CategoryListAdapter(OpenContext context, BaseComponentGroup componentGroup) {
        super(context, componentGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // mData comes from the base adapter, and position indexes it directly, so it must match
        // the base class's own indexing.
        final ItemViewObject viewObject = mData.get(position);
        if(mFirstLoad.getAndSet(false)){
            // Both timestamps come from the item's ext map, set elsewhere. The stat is sent only
            // when both are positive. Example: startPointTime 1000, uiStartTime 1300, bind at 1500
            // gives uiLoadTime 200 and totalLoadTime 500.
            long startPoint = ObjectUtil.toLong(viewObject.ext.get("startPointTime"));
            long startLoadUI = ObjectUtil.toLong(viewObject.ext.get("uiStartTime"));
            long endUITime = System.currentTimeMillis();
            if(startPoint > 0 && startLoadUI > 0){
                Map<String, String> dimension = new HashMap<>();
                dimension.put("type", "0");
                Map<String, Double> measure = new HashMap<>();
                measure.put("uiLoadTime", (double) (endUITime - startLoadUI));
                measure.put("totalLoadTime", (double) (endUITime - startPoint));
                // loadSize is the item count at the moment of the first bind, not the final list
                // size.
                measure.put("loadSize", (double) getData().size());
                MsgMonitor.commitStat("messageBox", "MainPageLoad", dimension, measure);
            }
        }
        // Runs on every bind, not only on the first one.
        ConversationPreLoadMonitor.getInstance().end();

        // The bound item is the payload, and intArg0 carries its adapter position so handlers know
        // which row was exposed.
        BubbleEvent event = new BubbleEvent<>("event.message.category.item.expose", viewObject);
        event.intArg0 = position;
        mComponentGroup.dispatch(event);
    }

    @Override
    public String getItemName(ItemViewObject data) {
        return data.componentName;
    }

    @NonNull
    @Override
    public IComponentizedListItem degradeItem(String name, ItemViewObject item) {
        // The result is cast to IComponentizedListItem without a check, so each registered
        // fallback component must implement it. Any item that is neither a conversation nor a
        // title gets the error component.
        if(item instanceof ConversationViewObject){
            return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.conversation");
        } else if(item instanceof TitleViewObject){
            return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.title");
        } else {
            return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.error");
        }
    }

}
