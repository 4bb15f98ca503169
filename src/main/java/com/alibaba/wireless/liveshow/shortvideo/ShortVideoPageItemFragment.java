/*
 * Shows one page of a short-video feed: a player, an offer box, a title, a share button and QA and
 * red-envelope icons, all driven by the arguments set in newInstance. onViewCreated reads the
 * video item, wires the offer-box and player listeners, and asks the presenter for offers and QA
 * info; showOfferList and showQAInfo then fill the offer box and icons. Playback is started and
 * stopped by autoPlay or setUserVisibleHint, and mIsStopped and mStartPlayTime carry state between
 * start, stop and the player callbacks. When the video ends, stored QA info triggers a popup
 * broadcast, and a WindVane listener added in onViewCreated and removed in onDestroy handles
 * replay and close-then-open events.
 */
package com.alibaba.wireless.liveshow.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.OfferBoxView;
import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.mvp.RxFragment;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;

import app.ui.EventTracker;
import app.cargo.CartNavigator;
import app.event2.EventBus2;
import app.service3.ServiceManager;
import app.nav.NavRouter;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.status.IntValue;
import app.shortvideo.page.Constants2;
import app.shortvideo.page.OfferPresenter;
import app.shortvideo.page.OfferView;
import app.shortvideo.page.QaInfo;
import app.tracking2.PageTracker;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.subscriptions.CompositeSubscription;

public class ShortVideoPageItemFragment extends RxFragment<OfferView, OfferPresenter> implements OfferView {
    public static final String ORIENTATION_LANDSCAPE = "1";
    public static final String ORIENTATION_PORTRAIT = "0";
    public static final String TAG = "ShortVideoPageItemTAG";
    /**
     * Argument keys are written by newInstance and read back in onViewCreated and getVideoIndex.
     */
    public static final String KEY_VIDEO_ITEM = "key_video_item";
    public static final String KEY_AUTO_PLAY = "key_auto_play";
    public static final String KEY_INDEX = "key_index";
    public ShortVideoPlayer mShortVideoPlayer;
    public ShortVideoContracts.VideoItem mVideoItem;
    public QaInfo mQAInfo;
    public OfferBoxView mOfferBoxView;

    /**
     * A new timer is made on each onPrepared2 callback, and onDestroy cancels the one currently
     * held so its onFinish cannot run after teardown.
     */
    public CountDownTimer mCountDownTimer;
    /**
     * Holds the event-bus subscription. onViewCreated clears it before adding, so a recreated view
     * keeps only one subscription, and onDestroy unsubscribes it.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Wall-clock milliseconds at which the player reported prepared. Zero means no watch-time hit
     * is pending; stop sends the hit and resets it.
     */
    public long mStartPlayTime;
    /**
     * setUserVisibleHint can run stop() before the view exists. The flag lets onViewCreated skip
     * autoPlay for a page that was already stopped.
     */
    public AtomicBoolean mIsStopped = new AtomicBoolean(false);

    /**
     * Builds the evnelor event URI for the QA popup. Returns null for an empty URL, and expects
     * mQAInfo to be set before it is called.
     */
    private String generateEventValue(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("evnelor://myhuodong");

        JSONObject taskContent = mQAInfo.params;
        if (taskContent != null && !taskContent.isEmpty()) {
            for (Map.Entry<String, Object> entry : mQAInfo.params.entrySet()) {
                url = url.replace("${" + entry.getKey() + "}", entry.getValue().toString());
            }
        }

        JSONObject json = new JSONObject();
        json.put("enableHardwareAcceleration", "true");
        json.put("url", url);
        String urlEnc = "";
        try {
            // The whole JSON object, holding the substituted URL, is URL-encoded so it can travel
            // as the single "params" query value of the evnelor event without its own "&" or "="
            // splitting the outer query.
            urlEnc = URLEncoder.encode(json.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("?")
                .append("params=" + urlEnc)
                .append("&enableHardwareAcceleration=true")
                .append("&openType=directly")
                .append("&type=webview")
                .append("&enqueue=true");
        return sb.toString();
    }

    private int getVideoIndex() {
        // Returns -1 when no index argument was given. It requires non-null arguments, so the
        // fragment must be built through newInstance. The index is only used in log strings and in
        // the exposure hit's objs value.
        return getArguments().getInt(KEY_INDEX, -1);
    }

    /**
     * Packs the parcelable video item, the autoPlay flag and the feed index into the arguments
     * bundle that onViewCreated and getVideoIndex read later.
     */
    public static ShortVideoPageItemFragment newInstance(ShortVideoContracts.VideoItem videoItem, boolean autoPlay, int index) {
        ShortVideoPageItemFragment fragment = new ShortVideoPageItemFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable(KEY_VIDEO_ITEM, videoItem);
        bundle.putBoolean(KEY_AUTO_PLAY, autoPlay);
        bundle.putInt(KEY_INDEX, index);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Runs when playback ends. It broadcasts a evnelor POP intent only once QA info has loaded
     * and carries a popup URL; otherwise the end of the video does nothing here.
     */
    private void popupQAPlane() {
        if (mQAInfo != null) {
            if (!TextUtils.isEmpty(mQAInfo.popupUrl)) {
                // The broadcast goes through LocalBroadcastManager, so only receivers in this
                // process that are registered for this action get it. The event extra carries the
                // URI from generateEventValue and param is empty.
                Intent intent = new Intent("com.alibaba.evnelor.EvneLor.action.POP");
                String value = generateEventValue(mQAInfo.popupUrl);

                intent.putExtra("event", value);
                intent.putExtra("param", "");
                LocalBroadcastManager.getInstance(AppContext.getApplication())
                        .sendBroadcast(intent);

            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_short_video_item;
    }

    @Override
    public OfferPresenter createPresenter() {
        return new OfferPresenter();
    }

    @Override
    public void onDestroy() {
        // stop() runs first so the player halts and any pending watch time is reported. The
        // offer-card timer, bus subscription and WindVane listener are then released.
        super.onDestroy();
        stop();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        WVEventService.getInstance()
                .removeEventListener(mWVEventListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mShortVideoPlayer = view.findViewById(R.id.short_video_player);
        mOfferBoxView = view.findViewById(R.id.offer_box_view);
        // Each card handler sends a click hit carrying the offer and video ids, but only once
        // mVideoItem is loaded. The tracking call at the top of onOfferCardClick runs in either
        // case.
        mOfferBoxView.setOnOfferCardClickListener(new OfferBoxView.OfferCardListener() {
            @Override
            public void onOfferCardClick(Offer offer) {
                // 点击商品弹窗
                ServiceManager.get(EventTracker.class)
                        .trackEventDetails(getContext(), offer.id,
                                null, "a26eq.b19602295.KaPian_Offer.1");

                if (mVideoItem != null) {
                    PageTracker.HitBuilder builder = PageTracker
                            .newClickHit("Page_LSTVideoPage");
                    builder.setControlName("KaPian_Offer");
                    builder.setSpm("a26eq.b19602295.KaPian_Offer.1");
                    builder.putProperty("offerId", offer.id);
                    builder.putProperty("videoId", mVideoItem.videoId);
                    builder.send2();
                }
            }

            @Override
            public void onCargoClick(Offer offer) {
                // 点击加购
                CartNavigator.addToCart(getContext(), offer.id, "a26eq.b19602295.KaPian_Add_Cart.1");

                if (mVideoItem != null) {
                    PageTracker.HitBuilder builder = PageTracker
                            .newClickHit("Page_LSTVideoPage");
                    builder.setControlName("KaPian_Add_Cart");
                    builder.setSpm("a26eq.b19602295.KaPian_Add_Cart.1");
                    builder.putProperty("offerId", offer.id);
                    builder.putProperty("videoId", mVideoItem.videoId);
                    builder.send2();
                }
            }

            @Override
            public void onCloseClick(Offer offer) {
                // 点击关闭
                if (mVideoItem != null) {
                    PageTracker.HitBuilder builder = PageTracker
                            .newClickHit("Page_LSTVideoPage");
                    builder.setControlName("KaPian_Close");
                    builder.setSpm("a26eq.b19602295.KaPian_Close.1");
                    builder.putProperty("offerId", offer.id);
                    builder.putProperty("videoId", mVideoItem.videoId);
                    builder.send2();
                }
            }
        });
        mOfferBoxView.setOnOfferItemClicked(new OfferBoxView.OfferItemClickHolder.OfferItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // 跳转商品列表
                ArrayList<Offer> offers = mOfferBoxView.getOfferList();
                // The whole offer list and the tapped index go as one JSON string in the intent
                // extra. The router then opens the floating offer-list page with the videoId and
                // fixed margin and width query values. A null or empty list does nothing.
                if (offers != null && !offers.isEmpty()) {
                    Intent intent = new Intent();
                    JSONObject json = new JSONObject();
                    json.put("offers", offers);
                    json.put("index", index);
                    intent.putExtra("tiny_ui_intent_extra_key", json.toJSONString());
                    NavRouter.getInstance(getContext())
                            .navigateWithIntent(Uri.parse(
                                    "router://tinyfloat/video/offerList?videoId=" + mVideoItem.videoId + "&garsavex_margin_left=10&garsavex_width=355"
                            ), intent);
                }
            }
        });
        mShortVideoPlayer.setShortVideoPlayerListener(new ShortVideoPlayer.PlayerListener() {
            @Override
            public void onPrepared2() {
                String message = "onPrepare idx: " + getVideoIndex();
                // Because the interval equals the 2000 ms duration, onTick does no work. After two
                // seconds of each prepare, onFinish shows the offer card once.
                mCountDownTimer = new CountDownTimer(1000 * 2l, 1000 * 2l) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Returns quietly if the offer box or video item is not there when the
                        // timer fires.
                        if (mOfferBoxView == null || mVideoItem == null) {
                            return;
                        }
                        Offer offer = mOfferBoxView.showOfferCard();
                        // An exposure hit is sent only when showOfferCard actually returned an
                        // offer to show.
                        if (offer != null) {
                            PageTracker.HitBuilder builder = PageTracker
                                    .newExposeHit("Page_LSTVideoPage");
                            builder.setControlName("KaPian_BG");
                            builder.setSpm("a26eq.12395271.KaPian_BG.1");
                            builder.putProperty("offerId", offer.id);
                            builder.putProperty("videoId", mVideoItem.videoId);
                            builder.send2();
                        }
                    }
                };
                mCountDownTimer.start();
                // Starts the watch-time clock. stop() later reports the elapsed seconds and resets
                // it.
                mStartPlayTime = System.currentTimeMillis();
            }

            @Override
            public void onEnd() {
                popupQAPlane();
            }

            @Override
            public void onError() {
                // The error hit always carries the videoId; playUrl is added only when the stream
                // URL is non-empty.
                if (mVideoItem != null) {
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTVideoPage");
                    builder.setControlName("warn_videoPlayError");
                    builder.putProperty("videoId", mVideoItem.videoId);
                    if (!TextUtils.isEmpty(mVideoItem.streamUrl)) {
                        builder.putProperty("playUrl", mVideoItem.streamUrl);
                    }
                    builder.send2();
                }
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no item in the arguments there is no cover, no playback, no title and no offer
            // or QA loading. Only the bus subscription and the WindVane listener are set up.
            mVideoItem = bundle.getParcelable(KEY_VIDEO_ITEM);
            if (mVideoItem != null) {
                mShortVideoPlayer.setBackgroundImageUrl(mVideoItem.coverUrl);
                boolean autoPlay = bundle.getBoolean(KEY_AUTO_PLAY, false);
                // autoPlay starts playback only if stop() has not already marked this page as
                // stopped.
                if (autoPlay && !mIsStopped.get()) {
                    start();
                }
                TextView tvTitle = view.findViewById(R.id.tv_title);
                if (!TextUtils.isEmpty(mVideoItem.title)) {
                    tvTitle.setText(mVideoItem.title);
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }

                // Requests this video's offers and QA info from the presenter, using the item's
                // offer ids and QA resource id.
                mPresenter.loadOffers(mVideoItem.offerIds);
                mPresenter.loadQaInfo(mVideoItem.qaResourceId);
            }
        }
        // Clearing before adding keeps a single live subscription when onViewCreated runs again
        // for the same fragment.
        mCompositeSubscription.clear();
        mCompositeSubscription.add(
                EventBus2.getDefault()
                        .subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                            @Override
                            public void onNext(IntValue event) {
                                // Offers are reloaded from the presenter whenever an IntValue of 3
                                // is posted on the bus; other values are ignored.
                                if (event.value == 3) {
                                    mPresenter.loadOffers(mVideoItem.offerIds);
                                }
                            }
                        })
        );
        if (mVideoItem != null) {
            // The share-page prefix is read from OrangeConfig namespace lst_ui_config, key
            // video_share_url_prefix. The literal is used when nothing is configured.
            final String shareUrl = OrangeConfig.getInstance().getConfig("lst_ui_config", "video_share_url_prefix", "https://m.store.example/rw/retailtrader/storetv.html?wh_weex=true");
            if (!TextUtils.isEmpty(shareUrl)) {
                view.findViewById(R.id.iv_share).setVisibility(!TextUtils.isEmpty(shareUrl) ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(shareUrl)) {
                            Uri uri = Uri.parse(shareUrl);
                            if (uri != null) {
                                String sharePageUrl = shareUrl;
                                Uri.Builder builder = uri.buildUpon();
                                if (builder != null) {
                                    // Query parameters are appended after the prefix's own, giving
                                    // "...storetv.html?wh_weex=true&videoId=v1&finishResId=r1".
                                    // finishResId is added only when qaResourceId is non-empty.
                                    builder.appendQueryParameter("videoId", mVideoItem.videoId);
                                    if (!TextUtils.isEmpty(mVideoItem.qaResourceId)) {
                                        builder.appendQueryParameter("finishResId", mVideoItem.qaResourceId)
                                                .build();
                                    }
                                    sharePageUrl = builder.build().toString();
                                }
                                // Wraps the share page in the share URI together with title and
                                // cover image. appendQueryParameter encodes each value, so the
                                // nested share URL survives as a single parameter.
                                Uri uri1 =  Uri.parse("http://native.m.store.example/page/share.html")
                                        .buildUpon()
                                        .appendQueryParameter("type", "tao")
                                        .appendQueryParameter("shareTemplateId", "live")
                                        .appendQueryParameter("shareTitle", mVideoItem.title)
                                        .appendQueryParameter("shareImage", mVideoItem.coverUrl)
                                        .appendQueryParameter("shareUrl", sharePageUrl)
                                        .build();
                                Services.getNavigationService().navigate(AppContext.getApplication(), uri1);
                            }
                        }
                    }
                });
            }
        }
        // Removing before adding keeps the listener registered only once if the view is created
        // again for this fragment.
        WVEventService.getInstance()
                .removeEventListener(mWVEventListener);
        WVEventService.getInstance()
                .addEventListener(mWVEventListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String message = "setUserVisibleHint idx: " + getVideoIndex() + "  " + isVisibleToUser;
        // On becoming visible the page starts playing and records its videoId in Constants2.value.
        // It also sends an exposure hit whose objs is "videoId.index", such as "v1.3".
        if (isVisibleToUser) {
            start();
            if (mVideoItem != null) {
                Constants2.value = mVideoItem.videoId;
                PageTracker.newExposeHit("Page_LSTVideoPage")
                        .setSpm("a26eq.b19602295")
                        .setControlName("videoplay_exposure")
                        .putProperty("obj_type", "video")
                        .putProperty("objs", mVideoItem.videoId + "." + getVideoIndex())
                        .send2();
            }
        } else {
            // On becoming hidden the page stops, which also sends any pending watch-time hit.
            stop();
        }
    }

    @Override
    public void showOfferList(ArrayList<Offer> offers) {
        // The offer box is filled and shown only for a non-empty list. Otherwise it keeps its
        // current state and no broadcast is sent.
        if (mOfferBoxView != null && offers != null && !offers.isEmpty()) {
            mOfferBoxView.setOfferList(offers);
            mOfferBoxView.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject();
            json.put("offers", offers);
            // Other GarsaVex pages, such as the floating offer list, are sent the refreshed offers
            // through this broadcast.
            GarsaVex.emitBroadcast("SHORT_VIDEO_offerList_data_update", json);
        }
        // The share icon is repositioned whether or not offers came back, as long as the view
        // still exists.
        View root = getView();
        if (root != null) {
            ImageView ivShare = (ImageView) root.findViewById(R.id.iv_share);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivShare.getLayoutParams();
            if (params != null) {
                // The right margin is 85 dp when there are offers and 15 dp when the list is null
                // or empty.
                params.rightMargin = ScreenUtil2.dpToPx(offers != null && !offers.isEmpty() ? 85 : 15);
                ivShare.requestLayout();
            }
        }
    }

    @Override
    public void showQAInfo(QaInfo qaInfo) {
        // Stored even when null, so popupQAPlane always works from the latest result.
        this.mQAInfo = qaInfo;
        final View root = getView();
        if (qaInfo != null && root != null) {
            // Each icon is made visible only when its text field is non-empty. Icons shown earlier
            // are not hidden again here.
            if (!TextUtils.isEmpty(qaInfo.hongbao)) {
                ImageView ivHongbao = root.findViewById(R.id.iv_hongbao);
                ivHongbao.setVisibility(View.VISIBLE);
                Phenix.instance()
                        .load("https://cdn.store.example/tfs/TB19QdDB1H2gK0jSZFEXXcqMpXa-84-84.png")
                        .into(ivHongbao);
            }
            if (!TextUtils.isEmpty(qaInfo.qa)) {
                final ImageView ivQa = root.findViewById(R.id.iv_qa);
                ivQa.setVisibility(View.VISIBLE);
                Phenix.instance()
                        .load("https://cdn.store.example/tfs/TB1W14ABVY7gK0jSZKzXXaikpXa-84-84.png")
                        .into(ivQa);
            }
        }
    }

    public void start() {
        mIsStopped.set(false);
        String message = "start idx: " + getVideoIndex();
        if (mShortVideoPlayer != null && mVideoItem != null) {
            // The second argument is true only when the item has no QA resource id.
            mShortVideoPlayer.start(mVideoItem.streamUrl, mVideoItem.qaResourceId == null);
        }
    }

    public void stop() {
        // The flag is set before the player stops, so a later autoPlay check in onViewCreated sees
        // it.
        mIsStopped.set(true);
        String message = "stop idx: " + getVideoIndex();
        if (mShortVideoPlayer != null) {
            mShortVideoPlayer.stop();
        }
        // 埋点
        if (mStartPlayTime > 0) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LSTVideoPage")
                    .setControlName("busi_video_watch_time")
                    .putProperty("videoId", mVideoItem.videoId)
                    .putProperty("time", String.format("%.3f", (System.currentTimeMillis() - mStartPlayTime) / 1000.0f));
            hitBuilder.send2();
            mStartPlayTime = 0;
        }
    }

    /**
     * Only a String in the first argument is handled, parsed as JSON with an "event" field. It
     * returns WVEventResult(true) only when the event was acted on and null otherwise, including
     * when parsing fails.
     */
    public WVEventListener mWVEventListener = new WVEventListener() {
        @Override
        public WVEventResult onEvent(int id, WVEventContext wvEventContext, Object... objects) {
            if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                try {
                    JSONObject json = JSON.parseObject((String) objects[0]);
                    String event = json.getString("event");
                    if ("LSTVideoPlayAgain".equals(event)) {
                        // The replay runs only on the user-visible page, so off-screen pages in
                        // the feed do not start playing.
                        if (mShortVideoPlayer != null && getUserVisibleHint()) {
                            mShortVideoPlayer.start();
                            return new WVEventResult(true);
                        }
                    } else if ("LSTCloseThisThenOpenUrl".equals(event)) {
                        // Navigates to param.url when it is present, then finishes the hosting
                        // activity. The event counts as handled only if an unfinished activity was
                        // there to finish.
                        JSONObject param = json.getJSONObject("param");
                        if (param != null) {
                            String url = param.getString("url");
                            if (!TextUtils.isEmpty(url)) {
                                NavRouter.getInstance(getContext())
                                        .navigate(Uri.parse(url));
                            }
                        }
                        Activity activity = ShortVideoPageItemFragment.this.getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                            return new WVEventResult(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    };
}
