/*
 * Turns each data item into a row drawn by a list-item component found by name. getItemViewType
 * looks the component up in the group, then in the OpenContext memory, then waits briefly for it
 * to be created. If all three fail, it shows a degrade item and refreshes the list once the
 * component arrives. The chosen item is kept in mCurrentItem, which onCreateViewHolder and
 * onBindViewHolder read after it. Items get their view types from a counter through
 * allocateItemType.
 */
package com.taobao.message.container.common.component.componentizedlist;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 组件化列表的Adapter，根据每个条目的ViewType调用到各自组件的holder.
 */
public abstract class ComponentizedListAdapter<VO> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IComponentizedListItem.ItemViewTypeHelper {
    public static final String TAG = "CompListAdapter";
    /**
     * Reset and filled again by each getItemViewType call, so it only describes the position asked
     * about most recently.
     */
    public IComponentizedListItem mCurrentItem;
    public AbsComponentGroup mComponentGroup;
    public final OpenContext mOpenContext;

    /**
     * Last view type handed out; it starts at -1 so that the first allocateItemType call returns
     * 0.
     */
    public int maxType = -1;

    public ComponentizedListAdapter(OpenContext openContext, AbsComponentGroup componentGroup) {
        this.mOpenContext = openContext;
        this.mComponentGroup = componentGroup;
    }

    public List<VO> mData = new ArrayList<>();

    /**
     * A null list is ignored. Otherwise the given list is kept by reference, so later changes the
     * caller makes to it become visible after a notify.
     */
    public void setData(List<VO> data) {
        if (data != null) {
            mData = data;
        }
    }

    public List<VO> getData() {
        return mData;
    }

    @Nullable
    public abstract String getItemName(VO vo);

    /**
     * Fallback row for a position; receives a null name when there is no OpenContext or no item
     * name, and null for both arguments from onCreateViewHolder.
     */
    @NonNull
    public abstract IComponentizedListItem degradeItem(@Nullable String name, @Nullable VO vo);

    @Override
    public int getItemCount() {
        MessageLog.d(TAG, "[getItemCount] :" + mData.size());
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        mCurrentItem = null;
        boolean degrade;
        // mCurrentItem is handed from here to the next onCreateViewHolder, which relies on
        // RecyclerView calling this method just before it; onBindViewHolder calls it again itself.
        VO data = mData.get(position);
        String componentName = getItemName(data);
        MessageLog.d(TAG, "[getItemViewType] name:" + componentName + " position:" + position);
        int type = -1;
        // Without an OpenContext or a name the fallback is chosen at once and marked degrade, so a
        // negative type from it is accepted below.
        if (mOpenContext != null && !TextUtils.isEmpty(componentName)) {
            mCurrentItem = (IComponentizedListItem) mComponentGroup.getComponentByName(componentName);
            degrade = mCurrentItem == null;
            if (degrade) {
                mCurrentItem = (IComponentizedListItem) mOpenContext.pollComponentFromMemory(componentName);
                degrade = mCurrentItem == null;
            }

            if (degrade) {
                try {//这里打个兜
                    // Blocks for at most 20 ms; a timeout or error is logged and leaves
                    // mCurrentItem null, which selects the branch below.
                    mCurrentItem = (IComponentizedListItem) mOpenContext.getComponent(componentName).timeout(20, TimeUnit.MILLISECONDS).blockingFirst();
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
                if (mCurrentItem == null) {
                    // When the component arrives on the main thread, the whole list is notified so
                    // every row asks for its view type again; until then the row uses the degrade
                    // item.
                    mOpenContext.getComponent(componentName).observeOn(MainThreadScheduler.create())
                            .subscribe(component -> {
                                MessageLog.d(TAG, "[switch view] name:" + componentName);
                                onComponentCreated((IComponentizedListItem) component);
                                notifyDataSetChanged();
                            }, throwable -> {
                                MessageLog.e(TAG, "[getComponent] name:" + componentName + " failed");
                            });
                    mCurrentItem = degradeItem(componentName, data);
                } else {
                    onComponentCreated(mCurrentItem);
                    degrade = false;
                }
            }
        } else {
            mCurrentItem = degradeItem(null, data);
            degrade = true;
        }
        try {
            assembleItemIfNeed(mCurrentItem);//先同步组装组件
            type = mCurrentItem.getItemViewType(data, this);
            // A real component that answers a negative type counts as a failure. For example, -1
            // from a found item jumps to the catch and the degrade item's type is used instead.
            if (!degrade && type < 0) {
                throw new IllegalArgumentException("type < 0, try degradeItem");
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
            // This second attempt is not guarded, so an exception thrown from the degrade item
            // reaches the caller.
            mCurrentItem = degradeItem(componentName, data);
            assembleItemIfNeed(mCurrentItem);
            type = mCurrentItem.getItemViewType(data, this);
        }
        return type;
    }

    public void assembleItemIfNeed(IComponentizedListItem item) {
        // Reads as (AbsComponent whose parent is not this group) OR (non-null item that the group
        // has no component for under its name); either case assembles it into the group.
        if (item instanceof AbsComponent && (((AbsComponent) item).getParent() != mComponentGroup) ||
                (item != null && mComponentGroup.getComponentByName(item.getName()) == null)) {
            mComponentGroup.assembleComponent(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageLog.d(TAG, "[onBindViewHolder] type:" + holder.getItemViewType() + " position:" + position);
        try {
            // Recomputes the item for this position, because mCurrentItem may still hold the item
            // of whatever position was asked about last.
            getItemViewType(position);
            mCurrentItem.onBindViewHolder(holder, mData.get(position), position);
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
            // Debug builds rethrow; release builds log and leave the row unbound rather than crash
            // the list.
            if (Env.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageLog.d(TAG, "[onCreateViewHolder] type:" + viewType);
        // Covers a call that no getItemViewType call prepared.
        if (mCurrentItem == null) {
            mCurrentItem = degradeItem(null, null);
        }
        return mCurrentItem.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int allocateItemType() {
        return ++maxType;
    }

    @Override
    public int getItemType() {
        return maxType;
    }

    /**
     * Empty hook. It runs on the main thread after a late creation, or synchronously when the
     * short wait succeeds.
     */
    public void onComponentCreated(IComponentizedListItem itemComponent) {

    }
}
