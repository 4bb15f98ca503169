/*
 * Gives list rows view-holder reuse: getView inflates a row only when ListView offers no recycled
 * view, builds the holder with the subclass's view2Holder and stores it as the row's tag, and on
 * recycled rows reads that tag back. Both new and recycled rows then go through bindViewHolder
 * with the item at that position. T is the holder type and V the item type. Subclasses supply only
 * those two methods and read the shared fields directly.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类,View Holder模式,缓存View
 */
public abstract class OfficialBaseListAdapter<T, V> extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;

    public int mResourceId;
    /**
     * The empty default keeps getCount at 0 when the constructor is given a null list.
     */
    public List<V> mDataList = new ArrayList<V>();

    public OfficialBaseListAdapter(Context context, int resourceId,
                                   List<V> data) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mResourceId = resourceId;
        mContext = context;
        // A non-null list is kept by reference, so the caller and the adapter share one list.
        if (data != null) {
            mDataList = data;
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        final V dataObject = mDataList.get(position);
        T holder;
        if (convertView == null) {
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // attaching the row to the ListView.
            convertView = inflateByResourceId(mResourceId, parent);
            holder = view2Holder(convertView,position);
            convertView.setTag(holder);
        }else {
            // The cast assumes every recycled view came from this getView, which is what set the
            // tag.
            holder = (T) convertView.getTag();
        }
        // Runs on every call, so bindViewHolder must set each holder field; otherwise a recycled
        // row keeps the previous item's values.
        bindViewHolder(holder, dataObject, position);
        return convertView;
    }

    /**
     * Public, so a subclass can override it to change how rows are inflated.
     */
    public View inflateByResourceId(int resourceId, ViewGroup parent) {
        return mInflater.inflate(resourceId, parent, false);
    }

    /**
     * 创建Holder
     * @param view 列表项View
     * @param position 位置
     * @return holder对象
     */
    public abstract T view2Holder(View view,int position);

    /**
     * holder中对数据进行赋值
     * @param holder holder类型的对象
     * @param data data数据对象
     * @param position 位置
     */
    public abstract void bindViewHolder(T holder, V data,int position);

}
