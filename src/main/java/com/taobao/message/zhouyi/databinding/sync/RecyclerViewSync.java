/*
 * Drives a RecyclerView from bound attributes. onCreateView runs first: it installs a layout
 * manager when none is set, creates an MRecyclerAdapter once and applies the exposedBindPosition
 * flag. Later, the itemData handler either turns an incremental list change into adapter
 * notifications or replaces the adapter's data. The pinIndex handler scrolls to a requested
 * position once, then resets it to -1.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IObserableListField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.sync.adapter.MRecyclerAdapter;
import com.taobao.message.zhouyi.databinding.view.MvvmGridLayoutManager;
import com.taobao.message.zhouyi.databinding.view.MvvmLinearLayoutManager;
import com.taobao.message.zhouyi.databinding.view.MvvmStaggeredGridLayoutManager;

import java.util.Collections;
import java.util.List;

public class RecyclerViewSync extends ViewSync{

    @Override
    public void buildSyncs(){
        super.buildSyncs();
        bind("itemData", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                //handle adapter update
                RecyclerView recyclerView = (RecyclerView) view;
                // Expects the MRecyclerAdapter that onCreateView installed.
                MRecyclerAdapter adapter = (MRecyclerAdapter)recyclerView.getAdapter();
                // An IObserableListField origin carries one insert, remove or change and becomes
                // fine-grained notifications; any other origin, including the null passed by
                // AbsAttributesSync.syncToView, reloads the whole list, using an empty list when
                // the path has no field.
                if(origin instanceof IObserableListField){
                    handleItemInsertAndRemove((IObserableListField)origin, recyclerView);
                }else{
                    IObserableField value = iViewModel.getValue(valueXPath);
                    List data = (value == null ? Collections.emptyList() : (List)value.get());
                    adapter.updateData(data);
                }
            }
        }).bind("pinIndex", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                IObserableField value = iViewModel.getValue(valueXPath);
                if(value != null
                        && value.get() != null
                        && value.get() instanceof Integer){
                    int pinIndex = (int)value.get();
                    // 0 is a valid target, and any negative value means no pin is pending.
                    if(pinIndex >= 0){//allow start 0
                        RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
                        // Offset 0 aligns the target item with the start edge; other layout
                        // manager types are not scrolled.
                        if(layoutManager instanceof LinearLayoutManager)((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pinIndex, 0);
                        else if(layoutManager instanceof StaggeredGridLayoutManager) ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(pinIndex, 0);
                        // Resetting to -1 makes a later sync of the same field skip the scroll, so
                        // each requested index scrolls once.
                        value.set(-1);
                    }

                }
            }
        });
    }

    /**
     * orit "vertical" maps to orientation 1 (vertical) and anything else to 0 (horizontal).
     * "waterfall" and "grid" parse spanCount's string form, so spanCount must be non-null for
     * them; any other type gives a linear manager. For example, ("grid", 3, "horizontal") gives a
     * 3-span horizontal grid.
     */
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView view, Object layoutType, Object spanCount, Object orit){
        RecyclerView.LayoutManager layoutManager;
        if("waterfall".equals(layoutType)) {
            layoutManager = new MvvmStaggeredGridLayoutManager(Integer.valueOf(spanCount.toString()), "vertical".equals(orit) ? 1 : 0);
        }else if("grid".equals(layoutType)) {
            layoutManager = new MvvmGridLayoutManager(view.getContext(), Integer.valueOf(spanCount.toString()), "vertical".equals(orit) ? 1 : 0, false);
        }else {
            layoutManager = new MvvmLinearLayoutManager(view.getContext(), "vertical".equals(orit) ? 1 : 0, false);
        }
        return layoutManager;
    }

    public void createRecyclerAdapter(RecyclerView view, Object itemLayout, Object list, BindContext bindContext, String itemDataXPath){
        // An existing adapter is kept, so a repeated onCreateView replaces neither the adapter nor
        // its data.
        if(view.getAdapter() == null){
            view.setAdapter(new MRecyclerAdapter((List)list, itemLayout, bindContext, itemDataXPath));
        }
    }

    /**
     * Only the exact strings "true" or "false" change the flag, and only on an MRecyclerAdapter;
     * other, empty or null text is ignored.
     */
    public void handleExposedBindPosition(RecyclerView view, String exposedBindPosition) {
        if (!TextUtils.isEmpty(exposedBindPosition)) {
            RecyclerView.Adapter adapter = view.getAdapter();
            if ((exposedBindPosition.equals("true") || exposedBindPosition.equals("false"))
                    && adapter instanceof MRecyclerAdapter) {
                ((MRecyclerAdapter) adapter).setExposedBindPosition(Boolean.valueOf(exposedBindPosition));
            }
        }
    }

    public void handleItemInsertAndRemove(IObserableListField lxpHolder, RecyclerView recyclerView){
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int pos = lxpHolder.startPosition();
        int size = lxpHolder.itemCount();
        // CHANGE refreshes everything; states other than CHANGE, INSERT and REMOVE are ignored.
        switch (lxpHolder.changeState()){
            case CHANGE:
                adapter.notifyDataSetChanged();
                break;
            case INSERT:
                // A size of 1 uses the single-item call, otherwise a range, so pos 5 and size 3
                // cover items 5 to 7.
                if(size == 1) adapter.notifyItemInserted(pos);
                else adapter.notifyItemRangeInserted(pos, size);

                // An insert at position 0 scrolls to the top so the new leading items are visible.
                if(pos == 0){
                    recyclerView.scrollToPosition(0);
                }
                break;
            case REMOVE:
                if(size == 1) adapter.notifyItemRemoved(pos);
                else adapter.notifyItemRangeRemoved(pos, size);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext){
        RecyclerView view = (RecyclerView)attributeEvent.getView();
        String itemLayout = attributeEvent.getValueXPath("itemLayout");
        Object itemData = AttributeUtil.getAttrValue("itemData", attributeEvent, bindContext.iViewModel);
        String itemDataPath = attributeEvent.getValueXPath("itemData");
        // Reads the raw attribute text rather than a resolved value, as itemLayout above does.
        String exposedBindPosition = attributeEvent.getValueXPath("exposedBindPosition");

        if(view.getLayoutManager() == null){
            //create layoutManager here
            Object layoutType = AttributeUtil.getAttrValue("layoutType", attributeEvent, bindContext.iViewModel);
            Object spanCount = AttributeUtil.getAttrValue("spanCount", attributeEvent, bindContext.iViewModel);
            Object orit = AttributeUtil.getAttrValue("orientation", attributeEvent, bindContext.iViewModel);
            // Defaults are a vertical list; a grid or waterfall with no spanCount gets 2 spans,
            // while a list keeps null because the linear manager ignores it. For example,
            // layoutType "grid" alone yields a vertical 2-span grid.
            layoutType = layoutType == null ? "list" : layoutType;
            orit = orit == null ? "vertical" : orit;
            spanCount = spanCount == null && !layoutType.equals("list") ? 2 : spanCount;
            view.setLayoutManager(createLayoutManager(view, layoutType, spanCount, orit));
        }
        createRecyclerAdapter(view, itemLayout, itemData, bindContext, itemDataPath);
        handleExposedBindPosition(view, exposedBindPosition);
    }

}
