/*
 * Shows one row per album bucket with its name, item count, first item's thumbnail and a check
 * mark on the selected row. Rows are recycled through a view holder stored as the view's tag, and
 * each row also stores its position under a keyed tag so a single shared click listener can tell
 * which album was tapped.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    public LayoutInflater infalter;
    public Context mContext;

    /**
     * Replaced, not copied, by updateDataAndNotify, so the adapter reads whatever list the caller
     * passes.
     */
    public List<ImageBucket> mImageBucketList = new ArrayList<ImageBucket>();
    public Handler mHandler = new Handler();
    /**
     * Position of the row that shows the check mark; setIndex only stores it, so the mark moves on
     * the next getView, such as after a notifyDataSetChanged.
     */
    public int currentIndex = 0;
    public int defaultImageResId;
    public View.OnClickListener itemClickListener;

    public AlbumAdapter(Context context, int defaultImageResId,View.OnClickListener itemClickListener) {
        infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.defaultImageResId = defaultImageResId;
        this.itemClickListener = itemClickListener;
    }

    public void updateDataAndNotify(List<ImageBucket> bmList) {
        mImageBucketList = bmList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageBucketList.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return mImageBucketList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            int id = R.layout.alimp_multi_pick_album_item;
            convertView = infalter.inflate(id, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.albumPic = (TUrlImageView) convertView.findViewById(R.id.album_pic);
            viewHolder.albumNum = (TextView) convertView.findViewById(R.id.album_num);
            viewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.albumChecked = (ImageView) convertView.findViewById(R.id.album_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (itemClickListener != null) {
            // Keyed tag under R.id.album_pic so it does not overwrite the holder kept in the plain
            // tag.
            convertView.setTag(R.id.album_pic, position);
            convertView.setOnClickListener(itemClickListener);
        }

        ImageBucket imageBucket = mImageBucketList.get(position);
        // A null bucket leaves the recycled row showing whatever the previous row bound.
        if (imageBucket != null) {

            String bucketName = imageBucket.getBucketName();
            viewHolder.albumName.setText(bucketName);

            int count = imageBucket.getCount();
            // The count is followed by the unit string from resources, e.g. 12 followed by that
            // string.
            viewHolder.albumNum.setText(String.valueOf(count) + mContext.getString(R.string.aliwx_zhang));

            // Both branches set visibility, so a recycled row never keeps the check mark of the
            // row it last showed.
            if (currentIndex == position) {
                viewHolder.albumChecked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.albumChecked.setVisibility(View.GONE);
            }

            List<ImageItem> contentList = imageBucket.getImageList();
            // The first item's path is the album cover; an album with no items gets an empty URL
            // so only the placeholder shows instead of an old cover.
            if (contentList != null && contentList.size() > 0) {
                ImageItem imageItem = contentList.get(0);
                String text = imageItem.getImagePath();
                viewHolder.albumPic.setPlaceHoldImageResId(defaultImageResId);
                viewHolder.albumPic.setErrorImageResId(defaultImageResId);
                viewHolder.albumPic.setImageUrl(text);
            } else {
                viewHolder.albumPic.setPlaceHoldImageResId(defaultImageResId);
                viewHolder.albumPic.setErrorImageResId(defaultImageResId);
                viewHolder.albumPic.setImageUrl("");
            }
        }
        return convertView;
    }

    public void setIndex(int index) {
        this.currentIndex = index;
    }

    public class ViewHolder {
        public TUrlImageView albumPic;
        public TextView albumNum;
        public TextView albumName;
        public ImageView albumChecked;
    }
}
