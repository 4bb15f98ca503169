package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.groupchat.R;

/**
 * Holds what a GridOverviewWidget shows (title, summary, grid shape, the member cells and the
 * operation buttons after them) and the adapter over those two lists.
 */
public class GridOverviewWidgetPresenter {

    /** The widget's data; the widget follows the observable parts. */
    public static class WidgetData {
        public String overviewTitle;
        public ObservableField<String> overviewSummary = new ObservableField<>("");
        public int spanCount = 5;
        /** Rows the grid shows at most; 0 or less for no limit. */
        public int maxRowCount;
        public boolean isItemRoundRect;
        public ObservableField<Boolean> plusButtonVisible = new ObservableField<>(false);
        public ObservableField<Boolean> minusButtonVisible = new ObservableField<>(false);
        /** Space between the cells; negative for none. */
        public int itemSpaceInPixel = -1;
        public ObservableExArrayList<OverviewListItemDataObject> listItems = new ObservableExArrayList<>();
        public ObservableExArrayList<OverviewListItemDataObject> operationItems = new ObservableExArrayList<>();
    }

    public Context mContext;
    public WidgetData mData = new WidgetData();
    public RecyclerView.Adapter mListAdapter;

    public GridOverviewWidgetPresenter(Context context) {
        mContext = context;
    }

    public WidgetData getData() {
        return mData;
    }

    public ObservableExArrayList<OverviewListItemDataObject> getListData() {
        return mData.listItems;
    }

    public RecyclerView.Adapter getListAdapter() {
        if (mListAdapter == null) {
            mListAdapter = new GridOverviewContentListAdapter(mContext, R.layout.msg_grid_overview_item,
                    mData.listItems, mData.operationItems);
        }
        return mListAdapter;
    }

    /** How many member cells fit beside the operation buttons; -1 for no limit. */
    public int getMaxMemberCount() {
        if (mData.maxRowCount <= 0) {
            return -1;
        }
        return Math.max(0, mData.spanCount * mData.maxRowCount - mData.operationItems.size());
    }

    /** Adds the button with this id once, after the other buttons. */
    public void addOperationButton(int id, String text) {
        for (OverviewListItemDataObject item : mData.operationItems) {
            if (item.id == id) {
                return;
            }
        }
        OverviewListItemDataObject item = new OverviewListItemDataObject();
        item.type = 1;
        item.id = id;
        item.content = text;
        item.description = text;
        mData.operationItems.add(item);
    }

    public void removeOperationButton(int id) {
        for (int i = 0; i < mData.operationItems.size(); i++) {
            if (mData.operationItems.get(i).id == id) {
                mData.operationItems.remove(i);
                return;
            }
        }
    }
}
