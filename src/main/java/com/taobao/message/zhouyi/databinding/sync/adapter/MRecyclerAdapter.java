/*
 * RecyclerView adapter that binds each row layout through BindSupport into its own ViewModel, with
 * a child BindContext whose xpath is the parent's xpath plus xPath. getItemViewType returns the
 * layout id to use, so the view type doubles as the layout. onCreateViewHolder builds the row,
 * wires click and long-click to post ListItemClickEvent, and keeps the row's view model in the
 * holder. onBindViewHolder loads the current item into that view model. Type 0 yields an empty
 * placeholder row with no view model.
 */
package com.taobao.message.zhouyi.databinding.sync.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.event.ListItemClickEvent;
import com.taobao.message.zhouyi.databinding.event.RecyclerViewExposedActionEvent;
import com.taobao.message.zhouyi.databinding.model.IListAdapter;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AttributeUtil;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;

public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.MViewHolder> {
    public List data;
    public Object itemLayout;
    /**
     * Its view model's event bus receives the exposure events, and its context resolves layout
     * names.
     */
    public BindContext bindContext;
    /**
     * Cached layout id for a fixed layout name; 0 means not resolved yet, so a name that resolves
     * to 0 is looked up on every call.
     */
    public int iItemLayout;


    public MRecyclerAdapter(List data, Object itemLayout, BindContext bindContext, String xPath) {
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    public String xPath;

    public void setExposedBindPosition(boolean exposedBindPosition) {
        this.exposedBindPosition = exposedBindPosition;
    }

    /**
     * When true, every bind posts a RecyclerViewExposedActionEvent carrying the bound position on
     * the parent view model's bus.
     */
    public boolean exposedBindPosition;

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * The returned value is used as the layout id in onCreateViewHolder, and 0 means an empty
     * placeholder row.
     */
    @Override
    public int getItemViewType(int i) {
        if (!(itemLayout instanceof String)) {
            return 0;
        } else {
            if (iItemLayout != 0) {
                return iItemLayout;
            }
            String sLayout = (String) itemLayout;
            // A name without "$" is the same for every row, so it is resolved once and cached.
            if (sLayout.indexOf("$") == -1) {
                iItemLayout = AttributeUtil.getLayoutId(sLayout, bindContext.context);
                return iItemLayout;
            } else {
                // A name with "$" is used whole as a key into the item's observable fields, so
                // each item can choose its own layout by id or by name.
                Object item = data.get(i);
                IObserableField field;
                if (!(item instanceof ViewModelPOJO)) {
                    field = POJOBuilder.build(item).getObFields().get(sLayout);
                } else {
                    field = ((ViewModelPOJO) item).getObFields().get(sLayout);
                }
                if (field == null || field.get() == null) {
                    return 0;
                }
                if (field.get() instanceof Integer) {
                    return (Integer) field.get();
                } else {
                    String layoutName = (String) field.get();
                    if (TextUtils.isEmpty(layoutName)) {
                        return 0;
                    }
                    return AttributeUtil.getLayoutId(layoutName, bindContext.context);
                }
            }

        }
    }

    /**
     * Every row is rebound after the list is replaced, and rows whose view type changes are
     * created anew.
     */
    public void updateData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder mViewHolder, int i) {
        //set item view model data,change
        // placeholder holders of view type 0 carry no view model
        if (mViewHolder.viewModel != null) {
            // A recycled holder keeps its view model, and updateData swaps in the new item; the
            // row's IListAdapter reads that model, so click events report the item now shown.
            mViewHolder.viewModel.updateData(data.get(i));
        }
        if (exposedBindPosition) {
            // The exposure event goes to the adapter's parent view model, not the row's, and fires
            // each time a row is bound, including rebinds of the same position.
            bindContext.iViewModel.getEventBus().post(new RecyclerViewExposedActionEvent(i));
        }

    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int type) {
        if (type == 0) {
            // A placeholder row is a bare View with no view model, position holder or listeners.
            return new MViewHolder(new View(viewGroup.getContext()));
        }
        final ViewModel viewModel = new ViewModel();
        final BindContext rowBindContext = new BindContext(bindContext.viewHost, bindContext.context);
        if (bindContext.currentXpath == null) {
            rowBindContext.currentXpath = xPath;
        } else {
            rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
        }
        rowBindContext.position = new PositionHolder();
        rowBindContext.parentView = viewGroup;
        // The view type is passed as the layout id, so rows that share a type share a layout.
        final View view = BindSupport.instance().bind(rowBindContext, type, viewModel, false);
        MViewHolder holder = new MViewHolder(view);
        holder.positionHolder = rowBindContext.position;
        final IListAdapter iListAdapter = new IListAdapter() {
            @Override
            public Object getData() {
                return data;
            }

            @Override
            public Object getItemData() {
                if (viewModel.getDataModel() instanceof ViewModelPOJO) {
                    return ((ViewModelPOJO) viewModel.getDataModel()).getPojo();
                }
                return viewModel.getDataModel();
            }

            @Override
            public int itemPosition() {
                // Uses equals-based indexOf on the current list, so duplicate equal items report
                // the first index.
                return data.indexOf(viewModel.getDataModel());
            }
        };
        holder.positionHolder.set(iListAdapter);
        //event
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItemClickEvent event = new ListItemClickEvent(viewGroup, iListAdapter, rowBindContext.currentXpath, false);
                event.setItemView(view);
                viewModel.getEventBus().post(event);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ListItemClickEvent event = new ListItemClickEvent(viewGroup, iListAdapter, rowBindContext.currentXpath, true);
                event.setItemView(view);
                viewModel.getEventBus().post(event);
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
        //ViewModel record
        holder.viewModel = viewModel;
        return holder;
    }


    /**
     * Holds the row's view model for rebinding and the position holder that exposes the row's
     * IListAdapter.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        public ViewModel viewModel;
        public PositionHolder positionHolder;

        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

}
