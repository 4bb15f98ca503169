/*
 * Pager adapter whose pages are built from a layout by BindSupport, each into its own ViewModel
 * with a child BindContext whose xpath is the parent's xpath plus xPath. getItemViewType picks the
 * layout id from itemLayout, and instantiateItem binds it, wires click and long-click to post
 * ListItemClickEvent on the page's event bus, then loads the item data. getItemPosition always
 * returns POSITION_NONE, so updateData makes the pager rebuild every page.
 */
package com.taobao.message.zhouyi.databinding.sync.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.event.ListItemClickEvent;
import com.taobao.message.zhouyi.databinding.model.IListAdapter;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AttributeUtil;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;

public class MPagerAdapter extends PagerAdapter {
    public List data;
    /**
     * Only a String is used as a layout name; any other value makes getItemViewType return 0.
     */
    public Object itemLayout;
    public BindContext bindContext;
    /**
     * Cached layout id for a fixed layout name; 0 means not resolved yet, so a name that resolves
     * to 0 is looked up again on every call.
     */
    public int iItemLayout;

    public MPagerAdapter(List data, Object itemLayout, BindContext bindContext, String xPath) {
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    /**
     * Appended to the parent's xpath to form each page's binding path.
     */
    public String xPath;

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final ViewModel viewModel = new ViewModel();
        final BindContext rowBindContext = new BindContext(bindContext.viewHost, bindContext.context);
        // With a parent xpath "list" and xPath "items" the page path is "list.items"; with no
        // parent xpath it is just "items".
        if (bindContext.currentXpath == null) {
            rowBindContext.currentXpath = xPath;
        } else {
            rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
        }
        rowBindContext.position = new PositionHolder();
        rowBindContext.parentView = container;
        final View view = BindSupport.instance().bind(rowBindContext, getItemViewType(position), viewModel, false);
        MViewHolder holder = new MViewHolder(view);
        holder.positionHolder = rowBindContext.position;
        // Reads the page's view model when called, so it reflects the data last loaded.
        // getItemData unwraps a ViewModelPOJO to its POJO, and itemPosition uses equals-based
        // indexOf, so duplicate equal items report the first index.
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
                return data.indexOf(viewModel.getDataModel());
            }
        };
        holder.positionHolder.set(iListAdapter);
        //event
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItemClickEvent event = new ListItemClickEvent(container, iListAdapter, rowBindContext.currentXpath, false);
                event.setItemView(view);
                viewModel.getEventBus().post(event);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ListItemClickEvent event = new ListItemClickEvent(container, iListAdapter, rowBindContext.currentXpath, true);
                event.setItemView(view);
                viewModel.getEventBus().post(event);
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
        //ViewModel record
        holder.viewModel = viewModel;
        // The item data is loaded after the listeners are wired, using the same position that
        // chose the layout.
        viewModel.updateData(data.get(position));
        // Removing first means the view ends up added to the container exactly once, even if it is
        // already a child of it.
        container.removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages
        // instead of reusing them.
        return POSITION_NONE;
    }


    /**
     * There are three cases: a non-String layout gives 0; a name without "$" is resolved once and
     * cached; a name containing "$" is used whole as a key into the item's observable fields, so
     * each item chooses its own layout. An Integer field is returned as the layout id, and a
     * String field is resolved as a layout name. A missing, null or empty field gives 0.
     */
    public int getItemViewType(int i){
        if(!(itemLayout instanceof String)){
            return 0;
        }else{
            if(iItemLayout != 0){
                return iItemLayout;
            }
            String sLayout = (String) itemLayout;
            if(sLayout.indexOf("$") == -1){
                iItemLayout = AttributeUtil.getLayoutId(sLayout,bindContext.context);
                return iItemLayout;
            }else{
                Object item = data.get(i);
                IObserableField field;
                if(!(item instanceof ViewModelPOJO)){
                    field = POJOBuilder.build(item).getObFields().get(sLayout);
                }else{
                    field = ((ViewModelPOJO)item).getObFields().get(sLayout);
                }
                if(field == null || field.get() == null){
                    return 0;
                }
                if(field.get() instanceof Integer){
                    return (Integer) field.get();
                }else{
                    String layoutName = (String)field.get();
                    if(TextUtils.isEmpty(layoutName)){
                        return 0;
                    }
                    return AttributeUtil.getLayoutId(layoutName,bindContext.context);
                }
            }
        }
    }

    /**
     * Together with POSITION_NONE, this rebuilds every page from the new list.
     */
    public void updateData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A RecyclerView holder is used only as a record of the page's view model and position holder;
     * the pager keys pages by the view, not by this holder.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        public ViewModel viewModel;
        public PositionHolder positionHolder;

        public MViewHolder(View itemView) {
            super(itemView);
        }

    }

}
