/*
 * Builds a product detail header that shows the offer's video and images in a looping horizontal
 * gallery and opens a fullscreen popup pager when an item is tapped. createView inflates the
 * header and sets up the gallery, the click handlers and the rank row. bindView then turns an
 * OfferDetail into one shared Item list, with the video first when present, feeds it to the
 * gallery adapter, registers a connectivity receiver and a foreground listener, and fills the rank
 * row. The fullscreen OverlayPageAdapter keeps PlayerLayout video pages playing, paused or pooled,
 * while the receiver and foreground listener act on whichever overlay was opened last. unbindView
 * undoes the registrations made in bindView.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.imaggallery.multiscreen.GalleryLayoutManager;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TextureRenderView;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.extend.feature.view.TZoomImageView;

import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.lottery.LotteryConfig;
import app.util3.ActivityTracker;
import app.util3.NetworkUtil2;
import app.util3.ScreenUtil2;
import app.util2.CollectionUtils;
import app.offer.track.OfferDetailTracker;
import app.tracking2.PageTracker;
import app.ui.dialog.PopupHelper;
import app.service2.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Callers must call createView before bindView, because bindView uses the gallery layout manager,
 * index label and rank views that createView assigns.
 */
public class SlideImageComponent implements ComponentViewFactory<OfferDetail> {
    public RecyclerView imageRecycler;
    public TextView indexText;

    public View rankView;
    public TUrlImageView rankIcon;
    public TextView rankText;
    public View rankArrow;
    public GalleryLayoutManager galleryLayoutManager;
    public GalleryAdapter galleryAdapter;
    public OverlayPageAdapter overlayAdapter;
    /**
     * One list instance is shared with the gallery adapter through setItems, so clearing and
     * refilling it in bindView changes what the adapter shows without replacing the adapter's
     * reference.
     */
    public ArrayList<Item> items = new ArrayList<>();

    /**
     * Stays null until the first bindView registers it, and unbindView sets it back to null so the
     * next bind registers a new one.
     */
    public NetWorkStateReceiver netStateReceiver = null;

    /**
     * Extra tracking data passed with every image switch and image click event.
     */
    public JSONObject params = null;

    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Rebuilds the item list from scratch on every bind. A video item is added only when both its
     * URL and its thumbnail are non-empty, and it always goes first, which is what the fullscreen
     * tabs later rely on. Images follow in list order.
     */
    @Override
    public void bindView(View view, OfferDetail offerDetail) {
        items.clear();
        if (offerDetail.videoInfoModel != null &&
                !(TextUtils.isEmpty(offerDetail.videoInfoModel.url) || TextUtils.isEmpty(offerDetail.videoInfoModel.thumbnailUrl))) {
            items.add(new Item(
                    offerDetail.offerId,
                    offerDetail.videoInfoModel.thumbnailUrl,
                    offerDetail.videoInfoModel.url,
                    offerDetail.videoInfoModel.aspectRatio
            ));
        }
        if (offerDetail.imageList != null) {
            for (int i = 0; i < offerDetail.imageList.size(); i++) {
                items.add(new Item(offerDetail.offerId, offerDetail.imageList.get(i)));
            }
        }
        if (galleryAdapter != null) {
            galleryAdapter.setItems(items);
        }
        int size = CollectionUtils.sizeOf(items);
        // With 3 or more items the adapter reports Integer.MAX_VALUE positions, so the gallery
        // starts near the middle to allow scrolling both ways. Example with 5 items: 2147483647 /
        // 2 = 1073741823, / 5 = 214748364, * 5 = 1073741820, and 1073741820 % 5 = 0, so the first
        // item is centered.
        if (size >= 3) {
            // start in the middle of the endless list, aligned to the first item
            int centerPos = Integer.MAX_VALUE / 2 / size * size;
            galleryLayoutManager.scrollToPosition(centerPos);
        }
        // The "n/total" label only makes sense with at least two items.
        indexText.setVisibility(size < 2 ? View.GONE : View.VISIBLE);

        // The receiver is registered only while the field is null, so repeated binds without an
        // unbind do not register a second receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (netStateReceiver == null) {
            netStateReceiver = new NetWorkStateReceiver();
            view.getContext().registerReceiver(netStateReceiver, filter);
        }
        // Lets the fullscreen player pause when the app goes to the background and resume when it
        // returns.
        ActivityTracker.getInstance().addListener(playbackListener);

        if (offerDetail.primaryAttrs != null) {
            bindRank(offerDetail.primaryAttrs.rank, offerDetail.offerId);
        }
    }

    /**
     * Uses only the first rank entry. The whole row is hidden when the list is empty or its first
     * entry is null. Otherwise an exposure event is tracked on every call, and the icon and arrow
     * are shown only when their URL or link is present.
     */
    public final void bindRank(List<OfferDetail.PrimaryAttrs.Rank> ranks, final String offerId) {
        if (CollectionUtils.isEmptyCollection(ranks) || ranks.get(0) == null) {
            rankView.setVisibility(View.GONE);
            return;
        }
        rankView.setVisibility(View.VISIBLE);
        OfferDetailTracker.getInstance().trackPrimaryAttrsRankExposure(offerId, ranks.get(0).scm, ranks.get(0).pvid);
        if (TextUtils.isEmpty(ranks.get(0).url)) {
            rankIcon.setVisibility(View.GONE);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageUrl(ranks.get(0).url);
        }
        rankText.setText(ranks.get(0).value);
        // The click listener is cleared when there is no link, so a listener left over from an
        // earlier bind cannot open a stale link.
        if (TextUtils.isEmpty(ranks.get(0).link)) {
            rankArrow.setVisibility(View.GONE);
            rankView.setOnClickListener(null);
        } else {
            rankArrow.setVisibility(View.VISIBLE);
            rankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the rank link through the navigation service, then records the click
                    // with the same scm and pvid that were used for the exposure.
                    Services.getNavigationService().open(rankView.getContext(), Uri.parse(ranks.get(0).link));
                    OfferDetailTracker.getInstance().trackPrimaryAttrsRankClick(offerId, ranks.get(0).scm, ranks.get(0).pvid);
                }
            });
        }
    }

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        // The view is inflated without a parent, so its layout params are usually null and get
        // created here. Either way the header is forced to full width and a fixed 175dp height.
        final View root = LayoutInflater.from(context).inflate(R.layout.product_header, null);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dpToPx(175));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtil2.dpToPx(175);
        }
        root.setLayoutParams(layoutParams);
        indexText = (TextView) root.findViewById(R.id.image_page_indexer);
        imageRecycler = (RecyclerView) root.findViewById(R.id.product_images);

        galleryLayoutManager = new GalleryLayoutManager(0);
        galleryLayoutManager.attach(imageRecycler);
        // Dims and lowers the card for items away from the center. For example, a fraction of 0.5
        // gives alpha 0.9 and elevation 10, and a centered item gets alpha 1 and elevation 20.
        // Every item view is cast to CardView, so the item layout's root must be one.
        galleryLayoutManager.setItemTransformer(new GalleryLayoutManager.ItemTransformer() {
                @Override
                public void transformItem(GalleryLayoutManager layoutManger, View item, float fraction) {
                    // With a single item there is nothing to fade against, so it keeps its full
                    // alpha and elevation.
                    if (CollectionUtils.sizeOf(items) < 2) return;
                    float alpha = 1 - Math.abs(fraction) * 0.2f;
                    item.setAlpha(alpha);
                    ((CardView) item).setCardElevation(20 * (1 - Math.abs(fraction)));
                }
            });

        galleryAdapter = new GalleryAdapter();
        imageRecycler.setAdapter(galleryAdapter);

        // The selected position can be any value up to Integer.MAX_VALUE, so it is reduced modulo
        // the item count. Example with 5 items: position 1073741822 % 5 = 2, so the label reads
        // "3/5" and item 2's offerId is tracked.
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int i) {
                if (indexText != null) {
                    indexText.setText(i % CollectionUtils.sizeOf(items) + 1 + "/" + CollectionUtils.sizeOf(items));
                }
                OfferDetailTracker.getInstance().trackImageSwitch(
                        items.get(i % CollectionUtils.sizeOf(items)).offerId,
                        params
                );
            }
        });
        // The adapter hands back the real list index, taken from the view tag, not the looping
        // position, so it can be used directly as the fullscreen start page.
        galleryAdapter.setItemListener(new GalleryAdapter.GalleryItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    openFullscreen(root.getContext(), items, pos);
                    OfferDetailTracker.getInstance().trackImageClick(
                            items.get(pos).offerId,
                            params
                    );
                }
            });

        rankView = root.findViewById(R.id.slide_rank);
        rankIcon = (TUrlImageView) root.findViewById(R.id.slide_rank_icon);
        rankText = (TextView) root.findViewById(R.id.slide_rank_text);
        rankArrow = root.findViewById(R.id.slide_rank_arrow);
        return root;
    }

    /**
     * Shows every item in a fullscreen popup pager that starts at selectIndex. A fresh
     * OverlayPageAdapter is created on each call and stored in the field, so the network receiver
     * and the foreground listener always act on the latest popup. Dismissing the popup releases
     * the players.
     */
    public void openFullscreen(final Context context, ArrayList<Item> items, final int selectIndex) {
        // A null or empty list, or a null item at the chosen index, shows nothing.
        if (items == null || items.isEmpty() || items.get(selectIndex) == null) {
            return;
        }

        View root = LayoutInflater.from(context).inflate(R.layout.layout_detail_video_gallery, null, false);
        final PopupWindow popup = PopupHelper.create(root).buildPopup();

        // Because bindView puts the video first, a video at index 0 means page 0 is the video and
        // page 1 is the first image, which is why the tabs map to pages 0 and 1.
        boolean showTabs = items.get(0).type == Item.Type.VIDEO;
        final View videoTab = root.findViewById(R.id.tv_video);
        final View imageTab = root.findViewById(R.id.tv_img);
        final ViewPager pager = (ViewPager) root.findViewById(R.id.fullscreen_viewpager);

        overlayAdapter = new OverlayPageAdapter();
        overlayAdapter.setPageListener(new OverlayPageAdapter.OverlayPageClickListener() {
                @Override
                public void onPageClick(int position) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Resumes the player on the newly selected page and pauses every other active
                    // player.
                    overlayAdapter.focusPage(position);
                    if (showTabs) {
                        videoTab.setSelected(position == 0);
                        imageTab.setSelected(position != 0);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Releases all active players when the popup closes, however it was closed: by
                    // the close button, a page tap or the popup itself.
                    overlayAdapter.releaseAll();
                }
            });

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

        // Items are set before the adapter is attached, so the pager has the right page count when
        // setCurrentItem runs.
        overlayAdapter.setItems(items);
        pager.setAdapter(overlayAdapter);
        pager.setCurrentItem(selectIndex);

        if (showTabs) {
            videoTab.setSelected(selectIndex == 0);
            imageTab.setSelected(selectIndex != 0);
        } else {
            imageTab.setVisibility(View.GONE);
            videoTab.setVisibility(View.GONE);
        }

        videoTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    imageTab.setSelected(false);
                    pager.setCurrentItem(0, true);
                }
            });

        imageTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    videoTab.setSelected(false);
                    // Jumps to page 1, which is the first image when the video sits at page 0.
                    pager.setCurrentItem(1, true);
                }
            });

        // Detaches the root from any parent before it is shown in the popup.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }

        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
        // Semi-transparent black backdrop, with alpha 200 of 255, behind the fullscreen pager.
        popup.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        popup.showAtLocation(getDecorView2(context), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Returns the decor view of the Activity window, which is used as the popup anchor. The cast
     * means the context must be an Activity, or a ClassCastException is thrown.
     */
    public static ViewGroup getDecorView2(Context context) {
        return (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }


    /**
     * Turns a short list into an endless carousel: with 3 or more items it reports
     * Integer.MAX_VALUE positions and maps each one back into the list by modulo.
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        public ArrayList<Item> items;
        public GalleryItemClickListener listener;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public TUrlImageView image;
            public ImageView playIcon;

            public ViewHolder(View view) {
                super(view);
                image = (TUrlImageView) view.findViewById(R.id.image_view);
                playIcon = (ImageView) view.findViewById(R.id.iv_play);
            }

            /**
             * Hides the play icon for images and shows it for videos.
             */
            public void bind(Item item) {
                image.setImageUrl(item.imageUrl);
                playIcon.setVisibility(item.type == Item.Type.IMG ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View item = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dpl_recycle_item_multi_video, parent, false);
            // A single click listener per item view reads the real index from the view tag that
            // onBindViewHolder stores, so it always reports the item currently bound to that view.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    int pos = (Integer)p1.getTag() ;
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            });

            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Folds the looping position into the list. For example, position 7 with 5 items binds
            // item 2, and the tag stores 2.
            position %= items.size();
            holder.bind(items.get(position));
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // With 0, 1 or 2 items the real count is returned and there is no looping, while 3 or
            // more become Integer.MAX_VALUE.
            int count = CollectionUtils.sizeOf(items);
            return count >= 3 ? Integer.MAX_VALUE : count;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        public void setItemListener(GalleryItemClickListener listener) {
            this.listener = listener;
        }

        public interface GalleryItemClickListener {
            void onItemClick(int pos);
        }
    }

    /**
     * Each page is either a zoomable image or a PlayerLayout video. Video pages are tracked by
     * position in activePlayers while they exist, and after destroyItem they move to recyclePool
     * so a later video page can reuse the player instead of creating a new one.
     */
    public static class OverlayPageAdapter extends PagerAdapter {
        public interface OverlayPageClickListener {
            void onPageClick(int position);
        }

        public ArrayList<Item> items;
        /**
         * Maps page position to the player currently attached there. focusPage, pauseFirstPlaying,
         * isAnyPlaying and releaseAll look only at this map.
         */
        public HashMap<Integer, PlayerLayout> activePlayers;
        /**
         * Holds the player paused by going to the background, so that only that player is resumed
         * on return to the foreground.
         */
        public PlayerLayout pausedPlayer;
        public List<PlayerLayout> recyclePool = new LinkedList<>();
        public OverlayPageClickListener pageListener;

        public OverlayPageAdapter() {
            activePlayers = new HashMap<>();
        }

        public void setPageListener(OverlayPageClickListener pageListener) {
            this.pageListener = pageListener;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Image pages are added to the container and returned inside the image branch, so they
         * skip the shared click listener and addView at the end. Video pages reuse the first
         * pooled player and resume it, or else create a new player that starts with
         * play(actualItem). A null item becomes an empty placeholder View.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item;
            Item actualItem = items.get(position);
            if (actualItem != null) {
                if (actualItem.type == Item.Type.IMG) {
                    item = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fullscreen_image, container, false);
                    TZoomImageView imageView = (TZoomImageView) item.findViewById(R.id.photo_view);
                    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setImageUrl(actualItem.imageUrl);
                    imageView.setAutoRelease(true);
                    imageView.setTag(position);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            if (pageListener != null) {
                                pageListener.onPageClick(position);
                            }
                        }
                    });
                    imageView.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View p1, int p2, KeyEvent p3) {
                            return false;
                        }
                    });
                    container.addView(item);
                    return item;
                } else {
                    if (!recyclePool.isEmpty()) {
                        PlayerLayout holder = recyclePool.get(0);
                        item = holder;
                        recyclePool.remove(0);
                        holder.resume();
                    } else {
                        item = new PlayerLayout(container.getContext());
                        ((PlayerLayout) item).play(actualItem);
                    }
                    activePlayers.put(position, (PlayerLayout) item);
                }
            } else {
                item = new View(container.getContext());
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    if (pageListener != null) {
                        pageListener.onPageClick(position);
                    }
                }
            });

            container.addView(item);
            return item;
        }

        /**
         * Moving the player to the pool and removing it from activePlayers keeps focusPage and
         * isAnyPlaying from touching a page that is off screen.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View item = (View) object;
            if (item instanceof PlayerLayout) {
                recyclePool.add((PlayerLayout) item);
                activePlayers.remove(position);
            }
            container.removeView(item);
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Only the entry whose key equals the index resumes, and every other active player pauses.
         * A position with no player, such as an image page, pauses all of them.
         */
        public void focusPage(int index) {
            for (Map.Entry<Integer, PlayerLayout> entry : activePlayers.entrySet()) {
                if (entry.getKey() == index) {
                    entry.getValue().resume();
                } else {
                    entry.getValue().pause();
                }
            }
        }

        /**
         * Pauses and remembers only the first playing player found. HashMap iteration order is
         * unspecified, so with several playing players the one chosen is arbitrary.
         */
        public void pauseFirstPlaying() {
            for (Map.Entry<Integer, PlayerLayout> entry : activePlayers.entrySet()) {
                if (entry.getValue().isPlaying()) {
                    entry.getValue().pause();
                    pausedPlayer = entry.getValue();
                    break;
                }
            }
        }

        /**
         * Clears the reference after resuming, so a second foreground event does nothing.
         */
        public void resumePlayer() {
            if (pausedPlayer != null) {
                pausedPlayer.resume();
                pausedPlayer = null;
            }
        }

        public boolean isAnyPlaying() {
            for (Map.Entry<Integer, PlayerLayout> entry : activePlayers.entrySet()) {
                if (entry.getValue().isPlaying()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Releases every active player, which also reports its play time, and then destroys the
         * shared VideoViewManager.
         */
        public void releaseAll() {
            for (Map.Entry<Integer, PlayerLayout> entry : activePlayers.entrySet()) {
                entry.getValue().release();
            }
            VideoViewManager.getInstance().destroy();
        }
    }

    /**
     * A video page made of a thumbnail, a mute button and a TaoLiveVideoView. The video view is
     * added at child index 0, so the thumbnail and mute button are drawn on top of it until
     * playback shows.
     */
    public static class PlayerLayout extends FrameLayout {

        public ImageView thumbnailView;
        public TaoLiveVideoView videoView;
        public Item currentItem;
        /**
         * Time at which playback last started, or 0 once that span has been reported.
         * reportPlayTime uses 0 to avoid reporting the same span twice.
         */
        public long playStartTime;

        public PlayerLayout(@NonNull Context context) {
            super(context);
            initView(context);
        }

        public PlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public PlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        public final void initView(Context context) {
            ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.layout_detail_view_page_video, this, true);
            thumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);

            // The video view is created through the shared VideoViewManager with the lottery
            // channel name and the device level taken from the hardware evaluator.
            videoView = VideoViewManager.getInstance().createVideoView(context, LotteryConfig.channelName, AliHAHardware.getInstance().getOutlineInfo().deviceLevel);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.setScenarioType(2);
            videoView.setPlayerType(1);
            videoView.setAspectRatio(0);
            videoView.setTag(1);

            final View muteView = findViewById(R.id.iv_mute);
            muteView.setVisibility(View.INVISIBLE);
            // The button's selected state doubles as the mute state: selected means muted.
            muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    videoView.setMuted(v.isSelected());
                }
            });
            videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, long i, long i1, long i2, Object o) {
                    // For this info code, the mute button is placed on the render surface, its top
                    // set 1.5 times its own height above the surface's bottom edge, and then made
                    // visible. The thumbnail is hidden even when the child is not a
                    // TextureRenderView.
                    if (3L == i) {
                        View videoView = PlayerLayout.this.videoView.getChildAt(0);

                        if (videoView instanceof TextureRenderView) {
                            Rect rect = new Rect();
                            videoView.getHitRect(rect);
                            muteView.setY(rect.bottom - muteView.getMeasuredHeight() * 1.5f);
                            muteView.setVisibility(View.VISIBLE);
                        }
                        thumbnailView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            root.addView(videoView, 0);
        }


        /**
         * Sets the error and prepared listeners, the path and looping before preparing, and loads
         * the cropped thumbnail so something is shown until the video starts. Playback begins in
         * onPrepared, which also records the start time.
         */
        public void play(Item item) {
            this.currentItem = item;
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // On a playback error, shows a short toast and, when an item is set, sends a
                    // play_error event with the offerId and the error codes.
                    Toast.makeText(getContext(), "无法获取视频信息", Toast.LENGTH_SHORT).show();
                    if (currentItem != null) {
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LST_offerdetail");
                        hitBuilder.setControlName("play_error");
                        hitBuilder.putProperty("offerId", currentItem.offerId);
                        hitBuilder.putProperty("", String.valueOf(what));
                        hitBuilder.putProperty("", String.valueOf(extra));
                        hitBuilder.send2();
                    }
                    return false;
                }
            });
            videoView.setVideoPath(item.videoUrl);
            videoView.setLooping(true);
            videoView.prepareAsync();
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    PlayerController controller = new PlayerController(getContext(), videoView);
                    controller.setDefaultControllerHolder();
                    controller.showController(2);
                    videoView.start();
                    playStartTime = System.currentTimeMillis();
                }
            });
            setThumbnail(item.imageUrl, item.aspectRatio);
        }

        public boolean isPlaying() {
            if (videoView != null) {
                return videoView.isPlaying();
            } else {
                return false;
            }
        }

        /**
         * Restarts the timer before starting, so the next pause or release reports only this span.
         */
        public void resume() {
            playStartTime = System.currentTimeMillis();
            videoView.start();
        }

        /**
         * Pausing ends a viewing span, so the elapsed time is reported right away.
         */
        public void pause() {
            videoView.pause();
            reportPlayTime();
        }

        public void release() {
            videoView.release();
            reportPlayTime();
        }

        public void setThumbnail(String path, String ratio) {
            Phenix.instance()
                    .load(path)
                    .bitmapProcessors(new CropToRatioProcessor(ratio))
                    .into(thumbnailView);
        }

        /**
         * Sends the elapsed whole seconds, then resets the start time. For example, 4500 ms is
         * sent as "4". A pause followed by release reports only once, because the second call sees
         * playStartTime == 0.
         */
        public final void reportPlayTime() {
            if (playStartTime != 0 && currentItem != null) {
                long time = System.currentTimeMillis() - playStartTime;
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LST_offerdetail");
                hitBuilder.setControlName("play_fullscreen");
                hitBuilder.putProperty("time", String.valueOf(time / 1000L));
                hitBuilder.putProperty("offerId", currentItem.offerId);
                hitBuilder.send2();
                playStartTime = 0;
            }
        }
    }

    /**
     * A gallery entry. The video constructor sets type VIDEO together with the URL and aspect
     * ratio, while the image constructor sets type IMG and leaves videoUrl and aspectRatio null.
     */
    public static class Item {
        public String imageUrl;
        public String videoUrl;
        public String aspectRatio;
        public String offerId;
        public Type type;

        public Item(String offerId, String imageUrl, String videoUrl, String aspectRatio) {
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
            this.aspectRatio = aspectRatio;
            this.offerId = offerId;
            this.type = Type.VIDEO;
        }

        public Item(String offerId, String imageUrl) {
            this.imageUrl = imageUrl;
            this.offerId = offerId;
            this.type = Type.IMG;
        }

        public enum Type {
            IMG,
            VIDEO
        }
    }

    /**
     * Crops a thumbnail to a "width:height" ratio string and keeps the input width. The ratio
     * string is also the processor id.
     */
    public static class CropToRatioProcessor implements BitmapProcessor {
        public String ratio;

        public CropToRatioProcessor(String ratio) {
            this.ratio = ratio;
        }

        @Override
        public String getId() {
            return ratio;
        }

        @Override
        public Bitmap process(@NonNull String key, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap input) {
            // A missing ratio becomes an empty string, which does not split into two parts, so it
            // falls back to 1:1. Parts that are not numbers throw NumberFormatException and leave
            // sourceRatio at 1.
            if (TextUtils.isEmpty(ratio)) {
                ratio = "";
            }
            String[] split = ratio.split(":");
            if (split == null || split.length != 2) {
                split = new String[]{"1", "1"};
            }
            float sourceRatio = 1f;
            int outX, outY, outWidth, outHeight;
            try {
                sourceRatio = (float) Integer.parseInt(split[0]) / Integer.parseInt(split[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int dw = input.getWidth();
            int dh = input.getHeight();
            float dsr = 1f * dw / dh;
            // output keeps the source width, height follows the requested ratio
            outWidth = dw;
            outHeight = (int) (dw / sourceRatio);
            // Wider target than source means trimming top and bottom, and otherwise the sides are
            // trimmed. Example with a 1000x1000 input: "4:3" gives sourceRatio 1.333, outY = (1000
            // - 750) / 2 = 125 and output 1000x750. "3:4" gives outX = 125, source rect 750x1000
            // and output 1000x1333.
            if (sourceRatio > dsr) {
                outX = 0;
                outY = (int) ((dh - dw / sourceRatio) / 2f);
            } else {
                outY = 0;
                outX = (int) ((dw - dh * sourceRatio) / 2f);
            }

            Bitmap.Config config = input.getConfig();
            // Reuses the input's bitmap config, or the Pexode default when the input reports none.
            Bitmap output = bitmapSupplier.get(outWidth, outHeight, config != null ? config : PexodeOptions.CONFIG);
            Canvas canvas = new Canvas(output);
            // Draws the centered crop rectangle, which is symmetric because it uses the same
            // offset on both sides, scaled into the full output bitmap.
            canvas.drawBitmap(input, new Rect(outX, outY, dw - outX, dh - outY), new Rect(0, 0, outWidth, outHeight), new Paint());
            return output;
        }
    }

    /**
     * On a connectivity change, warns only while a fullscreen video is playing: one message when
     * there is no network, another for any type other than wifi, and nothing on wifi.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent p2) {
            if (overlayAdapter != null && overlayAdapter.isAnyPlaying()) {
                String type = NetworkUtil2.getNetworkType();
                if ("none".equals(type)) {
                    Toast.makeText(context, R.string.net_state_none, Toast.LENGTH_SHORT).show();
                } else if (!"wifi".equals(type)) {
                    Toast.makeText(context, R.string.net_state_no_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Bridges app foreground and background changes to the latest overlay adapter, so a video
     * paused in the background resumes on return.
     */
    public ActivityTracker.ForegroundListener playbackListener = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground() {
            if (overlayAdapter != null) {
                overlayAdapter.resumePlayer();
            }
        }

        @Override
        public void onBackground() {
            if (overlayAdapter != null) {
                overlayAdapter.pauseFirstPlaying();
            }
        }
    };

    /**
     * Unregisters the receiver only when one is held, then clears the field so the next bindView
     * registers a new receiver, and removes the foreground listener added in bindView.
     */
    @Override
    public void unbindView(View view, OfferDetail offerDetail) {
        if (netStateReceiver != null) {
            view.getContext().unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
        ActivityTracker.getInstance().removeListener(playbackListener);
    }
}
