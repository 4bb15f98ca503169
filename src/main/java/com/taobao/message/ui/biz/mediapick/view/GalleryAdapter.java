/*
 * Backs a four-column grid of media thumbnails where tapping a cell adds the item to a selection
 * list or takes it out. getView binds each ImageItem to a recycled cell, showing a numbered badge
 * for selected items and a duration label for videos. A tap on a cell's hot region reaches
 * changeSelection through the position stored in that view's tag. Selection is gated by
 * MediaChecker and by maxCount, and each accepted image is also prefetched into a cache through
 * Phenix. The selected list is the one passed to the constructor, so the caller and the adapter
 * share it, while updateDataAndNotify swaps the displayed items.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GalleryAdapter extends BaseAdapter implements View.OnClickListener, IPhenixListener<SuccPhenixEvent> {
    public static final String TAG = "GalleryAdapter";
    /**
     * Items currently shown; updateDataAndNotify replaces this reference with the list it is
     * given.
     */
    public List<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    /**
     * Cell edge in pixels, a quarter of the screen width, used both for thumbnail size and for the
     * prefetch size limit.
     */
    public int mItemWidth;
    /**
     * Held by reference from the constructor; the order of entries is the selection order shown in
     * the badges.
     */
    public List<ImageItem> mSelectedList;
    public int maxCount;
    public Context mContext;
    public long maxVideoSize;
    public long maxImageSize;
    public int defaultImageResId;
    public LayoutInflater infalter;
    /**
     * Format pattern for the over-limit toast, filled in with maxCount; an empty value suppresses
     * the toast but still blocks the selection.
     */
    public String maxToast = "toast";
    public OnCheckChangedListener mOnCheckChangedListener;
    public MediaChecker mMediaChecker;
    public PhenixOptions mPhenixOptions;

    public GalleryAdapter(Context context, int maxCount, long maxVideoSize,
                          long maxImageSize, int defaultImageResId, String maxToast,
                          List<ImageItem> selectedList) {
        this.mContext = context;
        this.maxCount = maxCount;
        this.maxImageSize = maxImageSize;
        this.maxVideoSize = maxVideoSize;
        this.defaultImageResId = defaultImageResId;
        this.maxToast = maxToast;
        this.mSelectedList = selectedList;
        // The size limits are copied into the checker, which does the actual existence and size
        // tests in changeSelection.
        this.mMediaChecker = new MediaChecker(maxImageSize, maxVideoSize);
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Four cells per row, e.g. a 1080 px wide screen gives 270 px square cells.
        mItemWidth = DisplayUtil.getScreenWidth() / 4;
        mPhenixOptions = new PhenixOptions().asThumbnail(1, true);
    }

    @Override
    public int getCount() {
        return mImageItemList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mImageItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            // Inflated without a parent; the image's own layout params are resized below instead.
            convertView = infalter.inflate(R.layout.alimp_multi_pick_gallery_item,
                    null);

            viewHolder = new ViewHolder();
            viewHolder.imageItem = (TUrlImageView) convertView
                    .findViewById(R.id.image_item);
            // The adapter itself listens for every cell's load success, see onHappen.
            viewHolder.imageItem.succListener(this);
            ViewGroup.LayoutParams params = viewHolder.imageItem.getLayoutParams();
            // Equal width and height keep every cell square.
            params.width = mItemWidth;
            params.height = mItemWidth;
            viewHolder.imageCheck = (TextView) convertView
                    .findViewById(R.id.image_check);
            viewHolder.hotRegionRelativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.hot_region);

            viewHolder.videoTipLayout = (RelativeLayout) convertView.findViewById(R.id.video_tip_layout);
            viewHolder.videoDurationTextView = (TextView) convertView.findViewById(R.id.video_duration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageItem imageItem = mImageItemList.get(position);

        String imagePath = imageItem.getImagePath();
        // Placeholder and error images are set on every bind because the cell may be a recycled
        // one.
        viewHolder.imageItem.setPlaceHoldImageResId(defaultImageResId);
        viewHolder.imageItem.setErrorImageResId(defaultImageResId);
        viewHolder.imageItem.setImageUrl(imagePath, mPhenixOptions);
        // Tags are rewritten on every bind so a recycled view reports its current position when
        // clicked.
        viewHolder.imageCheck.setTag(position);

        if (mSelectedList.contains(imageItem)) {
            // The badge shows the 1-based selection order, e.g. the third item picked shows 3.
            viewHolder.imageCheck.setText("" + (mSelectedList.indexOf(imageItem) + 1));
            viewHolder.imageCheck
                    .setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);

        } else {
            viewHolder.imageCheck.setText("");
            viewHolder.imageCheck
                    .setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
        // Only the hot region is wired to the click listener; its tag carries the position read in
        // checkBtnClick.
        viewHolder.hotRegionRelativeLayout.setOnClickListener(this);
        viewHolder.hotRegionRelativeLayout.setTag(position);
        if (imageItem instanceof VideoItem) {
            viewHolder.videoTipLayout.setVisibility(View.VISIBLE);
            VideoItem videoItem = (VideoItem) imageItem;
            viewHolder.videoDurationTextView.setText(strToFormatTime(videoItem.getDuration(),
                    TimeUnit.MILLISECONDS));
        } else {
            // Hidden explicitly since a recycled cell may last have shown a video.
            viewHolder.videoTipLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Formats a duration by treating it as an epoch timestamp. Seconds are first turned into
     * milliseconds, and any other unit is taken as milliseconds.
     */
    public static String strToFormatTime(long duration, TimeUnit timeUnit) {
        switch (timeUnit) {
            case SECONDS:
                duration *= 1000;  //转换为毫秒
                break;
            default:
                break;
        }
        // SimpleDateFormat prints in the default time zone, so its raw offset is subtracted to
        // cancel it; e.g. 75000 ms then prints as 01:15.
        long shifted = duration - TimeZone.getDefault().getRawOffset();
        SimpleDateFormat simple;
        // Under one hour uses mm:ss, otherwise HH:mm:ss, e.g. 3725000 ms gives 01:02:05. The
        // choice is made on the unshifted duration.
        if (duration < 60 * 60 * 1000) {
            simple = new SimpleDateFormat("mm:ss");
        } else {
            simple = new SimpleDateFormat("HH:mm:ss");
        }
        String time = simple.format(shifted);
        if (TextUtils.isEmpty(time)) {
            return "";
        } else {
            return time.toString();
        }

    }

    public class ViewHolder {
        public TUrlImageView imageItem;
        public TextView imageCheck;
        public RelativeLayout hotRegionRelativeLayout;
        //view holder for video
        public RelativeLayout videoTipLayout;
        public TextView videoDurationTextView;
    }

    /**
     * Both branches lead to the same toggle; the view id and view type decide whether a click
     * counts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_check && v instanceof Button) {
            checkBtnClick(v);
        } else if (v.getId() == R.id.hot_region && v instanceof RelativeLayout) {
            //点击热点区
            checkBtnClick(v);
        }
    }

    private void checkBtnClick(View v) {
        Object tag = v.getTag();
        // The tag set in getView is the adapter position; views without an Integer tag are ignored
        // and the listener is not called.
        if (tag != null && tag instanceof Integer) {
            changeSelection(v, (Integer) tag);
            // Runs after every tagged click, even when changeSelection rejected the item.
            if (mOnCheckChangedListener != null) {
                mOnCheckChangedListener.OnCheckChanged();
            }
        }
    }

    /**
     * Removes the item if it is already selected, otherwise adds it only when MediaChecker accepts
     * it and fewer than maxCount are selected. Rejections return before notifyDataSetChanged, so
     * the grid is not redrawn for them.
     */
    public void changeSelection(View v, int position) {
        final ImageItem imageItem = mImageItemList.get(position);
        if (mSelectedList.contains(imageItem)) {

            //已经有了，说明是取消
            mSelectedList.remove(imageItem);
        } else {

            //没有，说明添加，还得检查文件，大小
            boolean check = mMediaChecker.check(mContext, imageItem);
            // The checker has already shown its own toast for the failed rule.
            if (!check) {
                return;
            }

            // At the limit, e.g. maxCount 9 with 9 selected, the toast shows maxToast formatted
            // with 9 and nothing is added.
            if (mSelectedList.size() >= maxCount) {
                if (!TextUtils.isEmpty(maxToast)) {

                    String s = String.format(maxToast, maxCount);
                    TBToast.makeText(mContext, s).show();

                }
                return;
            } else {

                makeSelectionImageHot(imageItem);
                mSelectedList.add(imageItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Loads the selected image at cell size into Phenix's memory cache and hands the result to
     * IMMediaPickService's cache, keyed by URL. Skipped on Android Q and for items without an
     * image path.
     */
    private void makeSelectionImageHot(final ImageItem imageItem) {
        if (AmpUtil.isAndroidQ()) {
            return;
        }
        if (imageItem == null || TextUtils.isEmpty(imageItem.getImagePath())) {
            return;
        }
        Phenix.instance().load(imageItem.getImagePath()).memoryCachePriority(34)
                .limitSize(null, mItemWidth, mItemWidth).succListener(
                new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                        if (null == bitmapDrawable) {
                            return false;
                        }
                        // Only PassableBitmapDrawable results go to the service cache; a
                        // releasable one is downgraded to passable before it is handed over.
                        if (bitmapDrawable instanceof PassableBitmapDrawable) {
                            if (bitmapDrawable instanceof ReleasableBitmapDrawable) {
                                // means release on this place, but pass to next consumer if have
                                ((ReleasableBitmapDrawable) bitmapDrawable).downgrade2Passable();
                            }
                            IMMediaPickService.getInstance().putCacheFromMediaPick(
                                    succPhenixEvent.getUrl(), bitmapDrawable);
                        }
                        return false;
                    }
                }).fetch();
    }

    public void setOnCheckChangedListener(OnCheckChangedListener l) {
        this.mOnCheckChangedListener = l;

    }

    /**
     * Swaps the list reference, not its contents, then redraws; entries in mSelectedList are kept
     * even if their items are no longer shown.
     */
    public void updateDataAndNotify(List<ImageItem> mImgList) {
        this.mImageItemList = mImgList;
        notifyDataSetChanged();
    }

    /**
     * Called for each cell's successful load; animated images are stopped so they do not play
     * inside the grid.
     */
    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        BitmapDrawable drawable = event.getDrawable();
        if (drawable instanceof AnimatedImageDrawable){
            ((AnimatedImageDrawable) drawable).stop();
        }
        return false;
    }
}
