/*
 * Hosts the lottery and shopping layer drawn over a live show. In onViewCreated it reads resource
 * ids from its arguments and asks the presenter to load passwords, offers, banners and coupons.
 * The presenter then pushes the results back through the LotteryView callbacks. Offers feed two
 * views at once: the vertical list in a slide-up panel and a small flipping preview box. Banners
 * rotate in a second flip view. Coupon and draw countdowns, a result layout for password draws and
 * a queue of gold eggs filled from task broadcasts share timers and a Handler, which onDestroy
 * cancels. Most user actions and displays also send a tracking hit under PAGE_NAME.
 */
package com.alibaba.wireless.liveshow.livelottery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.FlipRollView;
import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Password;
import com.alibaba.wireless.liveshow.mvp.RxFragment;
import com.alibaba.wireless.widget.view.FestivalView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.tmall.android.dai.DAIKVStoreage;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTriggerType;
import com.ut.mini.module.plugin.IUTPluginForEachDelegate;
import com.ut.mini.module.plugin.UTPluginMgr;

import app.ui.EventTracker;
import app.cargo.CartNavigator;
import app.liveshow.countdown.CountdownOverlay;
import app.liveshow.countdown.LotteryView;
import d.c.f.lottery.CouponPickerDialog;
import d.c.f.lottery.DrawPicker;
import d.c.f.lottery.OnBackPressedHandler;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import d.c.f.e0.reactive.ObservableHelper;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import app.nav.NavRouter;
import app.account.UserPrefs;
import app.util3.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

/**
 * Serves both as the view the presenter drives and as a back-press handler. mPresenter comes from
 * RxFragment through createPresenter, and each load in onViewCreated is skipped while it is still
 * null.
 */
public class LiveLotteryFragment extends RxFragment<LotteryView, LiveLotteryPresenter> implements LotteryView, OnBackPressedHandler {
    /**
     * Chooses which text block setHongBaoLayout shows. APPLIED shows the amount line and the
     * notice. REPEATED and SELLOUT hide both and show tv_sell_out, each with its own string.
     */
    public enum HongBaoStatus {
        APPLIED,
        SELLOUT,
        REPEATED
    }

    /**
     * Plain holder whose fields newInstance copies one by one into the argument Bundle. For the
     * resource ids, a null or empty value makes the matching load in onViewCreated skip, because
     * each load is guarded by TextUtils.isEmpty.
     */
    public static class LaunchArgs {
        public String liveId;
        public String offerResourceId;
        public String oldOfferResourceId;
        public String bannerResourceId;
        public String passwordResourceId;
        public String userAreaCode;
        public String taskResId;
        public String couponEntryResId;
        public String shareUrl;
    }

    /**
     * One queued reward, built by addToGoldEggs from a task broadcast or from stored task state.
     * All fields stay as the strings received. luckBoxDuration is parsed into seconds only when
     * the egg is shown. This is an inner class, not a static one, so each instance holds a
     * reference to the fragment.
     */
    public final class GoldEgg {
        public String type;
        public String pageUrl;
        public String activityId;
        public String tips;
        public String luckBoxDuration;
    }

    /**
     * Feeds the horizontal banner flip view. Each banner is a Pair of image URL and link. bindView
     * stores the Pair as the view's tag, so the single click listener made in createView reads
     * whichever banner the view currently shows.
     */
    public static class FlipBannerAdapter extends FlipRollView.FlipRollAdapter {
        public String liveId;
        /**
         * Replaced as a whole by setBanners, never merged. While it is null, getCount reports zero
         * items.
         */
        public ArrayList<Pair<String, String>> banners;// left: image, right: link

        public BannerListener listener;

        /**
         * Private, but the enclosing fragment can still reach it; the fragment creates the one
         * instance in a field initializer.
         */
        private FlipBannerAdapter() {
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setListener(BannerListener listener) {
            this.listener = listener;
        }

        public void setBanners(ArrayList<Pair<String, String>> broadcasts) {
            this.banners = broadcasts;
        }

        @Override
        public int getCount() {
            return banners != null ? banners.size() : 0;
        }

        @Override
        public View createView(View template) {
            // The template is used only for its Context; each call returns a fresh ImageView. A
            // tap before bindView has tagged the view finds no Pair, so it is ignored.
            ImageView imageView = new ImageView(template.getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Object tag = v.getTag();
                        if (tag instanceof Pair) {
                            listener.onBannerClick((Pair<String, String>) tag);
                        }
                    }
                }
            });
            return imageView;
        }

        @Override
        public void bindView(View view, int position) {
            ImageView imageView = (ImageView) view;
            // An exposure hit goes out on every bind, so a banner that flips back into view is
            // reported again each time. The position is expected to be below getCount.
            Phenix.instance().load(banners.get(position).first).into(imageView);
            view.setTag(banners.get(position));
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
            hitBuilder.setControlName("BannerShow");
            hitBuilder.setSpm(PAGE_SPM+".BannerShow.1");
            hitBuilder.putProperty("liveId", liveId);
            hitBuilder.putProperty("link", banners.get(position).second);
            hitBuilder.send2();
        }

        public interface BannerListener {
            void onBannerClick(Pair<String, String> banner);
        }
    }

    /**
     * Feeds the small rolling offer preview. Unlike the banner adapter, it keeps adding offers
     * across addOffers calls. It tags each view with its position, and the listener passes that
     * position on as the list index that showOfferPanel scrolls to.
     */
    public static class FlipOfferBoxAdapter extends FlipRollView.FlipRollAdapter {
        public ArrayList<Offer> offers = new ArrayList<>();

        public OfferListener listener;

        private FlipOfferBoxAdapter() {
        }

        public void setListener(OfferListener listener) {
            this.listener = listener;
        }

        public void addOffers(List<Offer> offers) {
            // Appends to the existing list and never clears it, so a later showOffers batch goes
            // after the earlier offers.
            this.offers.addAll(offers);
        }

        @Override
        public int getCount() {
            return offers != null ? offers.size() : 0;
        }

        @Override
        public View createView(View parent) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            listener.onOfferClick((Integer) tag);
                        }
                    }
                }
            });
            return imageView;
        }

        @Override
        public void bindView(View view, int position) {
            // The image loads only when the position is in range, but the view is tagged with the
            // position either way, so a tap still reports it.
            if (offers.size() > position) {
                ImageView imageView = (ImageView) view;
                Phenix.instance().load(offers.get(position).imageUrl).into(imageView);
            }
            view.setTag(position);
        }

        public interface OfferListener {
            void onOfferClick(int position);
        }
    }

    /**
     * Seconds a gold egg stays on screen when its luckBoxDuration is missing or is not a whole
     * number. showGoldEggViewIfHad multiplies it by 1000 to get the Handler delay.
     */
    public static final long GOLD_EGG_DEFAULT_SHOW_DURATION = 60L;

    /**
     * Argument keys written by newInstance and read back in onViewCreated. KEY_TASK_RES_ID and
     * KEY_COUPON_ENTRY_RES_ID have no key_ prefix, so any Bundle built elsewhere must use these
     * exact strings.
     */
    public static final String KEY_LIVE_ID = "key_live_id";
    public static final String KEY_OFFER_RESOURCE_ID = "key_offer_resource_id";
    public static final String KEY_OFFER_OLD_RESOURCE_ID = "key_old_offer_resource_id";
    public static final String KEY_PASSWORD_RESOURCE_ID = "key_password_resource_id";
    public static final String KEY_USER_AREA_CODE = "key_user_area_code";
    public static final String KEY_BANNER_RESOURCE_ID = "key_banner_resource_id";
    public static final String KEY_TASK_RES_ID = "taskResId";
    public static final String KEY_COUPON_ENTRY_RES_ID = "couponEntryResId";
    public static final String KEY_SHARE_URL = "key_share_url";

    /**
     * Page name and spm prefix for the tracking hits here. Control spm values are built as
     * PAGE_SPM followed by the control name and .1, for example PAGE_SPM + .KaPian.1.
     */
    public static final String PAGE_NAME = "Page_LSTZhiBoJian";
    public static final String PAGE_SPM = "a26eq.12395271";

    /**
     * Value stored in the DAI key-value store under a task key once that task's gold egg has been
     * tapped or has timed out. checkGoldEggIfMissed restores an egg only while the state reads
     * complete.
     */
    public static final String STATUS_ENJOYED = "enjoyed";

    /**
     * Length in milliseconds of the scale animations for the offer card and the offer box.
     */
    public static final int OFFER_CARD_ANI_DURATION = 300;
    /**
     * Values put in place of ${landscape} in a gold egg page URL by generateEventValue: 0 for
     * portrait, 1 for anything else.
     */
    public static final String ORIENTATION_PORTRAIT = "0";
    public static final String ORIENTATION_LANDSCAPE = "1";

    /**
     * View references bound in onViewCreated and kept for the life of the view.
     */
    public View mViewOffersPanel;
    public View mViewOffersPanelMask;
    public View mViewHongbao;
    public View mViewHongbaoMask;
    public ImageView mViewTaskGuide;
    public View mViewGoldEgg;
    public TextView mTVGoldEggCount;
    public RecyclerView mRecyclerView;
    /**
     * Created in initRecyclerView. It holds the offer list shown in the panel and searched by
     * showOfferCard's id lookup.
     */
    public OfferAdapter mOfferAdapter;
    public TextView mTvOfferBox;
    public FlipRollView mFlipRollView;
    public FlipRollView mFlipBanner;
    /**
     * Registered at most once, by registerTaskReceiver, and unregistered in onDestroy while an
     * Activity is still attached.
     */
    public BroadcastReceiver mTaskReceiver;
    /**
     * mGoldEggs is the queue of eggs not yet used, and it stays null until the first
     * addToGoldEggs. mCurrentGoldEgg is the queue head picked by showGoldEggViewIfHad, and it is
     * the egg that both the tap and the timeout act on.
     */
    public GoldEgg mCurrentGoldEgg;
    public List<GoldEgg> mGoldEggs;
    public String mLiveId;
    public String mPasswordResourceId;
    public String mOfferResourceId;
    public String mBannerResourceId;
    public String mCouponResourceId;
    public String mTaskResId;
    public FlipOfferBoxAdapter mFlipOfferBoxAdapter = new FlipOfferBoxAdapter();
    public FlipBannerAdapter mFlipBannerAdapter = new FlipBannerAdapter();
    /**
     * mHongbaoCountDownTimer drives the numeric coupon countdown. Near zero it hands over to
     * mHongbaoCountDismissDownTimer, which hides the claimable icon after the dismiss time. Both
     * timers are cancelled when the countdown is hidden, when it restarts and on destroy.
     */
    public CountDownTimer mHongbaoCountDownTimer;
    public CountDownTimer mHongbaoCountDismissDownTimer;
    public CouponPickerDialog mCouponPicker = new CouponPickerDialog();
    /**
     * Created lazily by showDrawCountDown, reused for every later draw, and hidden on destroy.
     */
    public CountdownOverlay mDrawCountDownComponent;
    public DrawPicker mDrawPicker = new DrawPicker();
    /**
     * Pending hide actions posted on mDismissDelayHandler. onDestroy removes them so they cannot
     * run after the fragment is gone.
     */
    public Runnable mTaskGuideDismissDelayRunnable;
    public Runnable mGoldEggDismissDelayRunnable;
    public Handler mDismissDelayHandler;
    /**
     * Bottom padding in pixels, set by setContentInsetBottom. It is stored so that a value set
     * before the view exists is applied in onViewCreated.
     */
    public int mContentInsetButton;
    /**
     * Set once the whole offer list has been reported as exposed, so traceOfferVirtualExposure
     * sends that hit at most once for each fragment instance.
     */
    public boolean mOfferVirtualExportureFlag = false;

    /**
     * Keeps every LaunchArgs field in the argument Bundle under its key. Arguments survive when
     * the system re-creates the fragment, which constructor parameters would not.
     */
    public static LiveLotteryFragment newInstance(LaunchArgs params) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LIVE_ID, params.liveId);
        bundle.putString(KEY_OFFER_RESOURCE_ID, params.offerResourceId);
        bundle.putString(KEY_OFFER_OLD_RESOURCE_ID, params.oldOfferResourceId);
        bundle.putString(KEY_PASSWORD_RESOURCE_ID, params.passwordResourceId);
        bundle.putString(KEY_USER_AREA_CODE, params.userAreaCode);
        bundle.putString(KEY_BANNER_RESOURCE_ID, params.bannerResourceId);
        bundle.putString(KEY_TASK_RES_ID, params.taskResId);
        bundle.putString(KEY_COUPON_ENTRY_RES_ID, params.couponEntryResId);
        bundle.putString(KEY_SHARE_URL, params.shareUrl);

        LiveLotteryFragment fragment = new LiveLotteryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_live_show_lottery;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up first, because the listeners below and the later presenter
        // callbacks all reach them through these fields.
        mFlipBanner = view.findViewById(R.id.flip_banner);
        mFlipRollView = view.findViewById(R.id.flip_roll_view);
        mViewOffersPanel = view.findViewById(R.id.layout_offer_panel);
        mViewOffersPanelMask = view.findViewById(R.id.layout_offer_panel_mask);
        mViewHongbao = view.findViewById(R.id.layout_hongbao);
        mViewHongbaoMask = view.findViewById(R.id.layout_hongbao_mask);
        mTvOfferBox = view.findViewById(R.id.tv_box);
        mViewTaskGuide = view.findViewById(R.id.iv_task_guide);
        mViewGoldEgg = view.findViewById(R.id.layout_gold_egg);
        mTVGoldEggCount = view.findViewById(R.id.tv_gold_egg_count);
        // Uses up the current egg in a fixed order: report the tap, launch its game, hide it, mark
        // its task enjoyed, cancel its timeout, drop it from the queue, then show the next egg if
        // there is one. Without the cancel, the old timeout would fire later and remove whichever
        // egg had become current by then.
        mViewGoldEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentGoldEgg != null) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                    hitBuilder.setControlName("JindanClick");
                    hitBuilder.setSpm(PAGE_SPM+".JindanClick.1");
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.putProperty("type", mCurrentGoldEgg.type);
                    hitBuilder.putProperty("activityId", mCurrentGoldEgg.activityId);
                    hitBuilder.send2();
                    showGoldEggGame();
                    mViewGoldEgg.setVisibility(View.GONE);
                    updateDAITaskState(getTaskKey(mCurrentGoldEgg.type), STATUS_ENJOYED);
                    clearGoldEggDismissDelay();
                    deleteCurrentGoldEgg();
                    showGoldEggViewIfHad();
                }
            }
        });
        // A tap anywhere on the result layout closes it, with no animation.
        mViewHongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHongBao();
            }
        });
        // This must run before mOfferAdapter.setListener further down, since the adapter is
        // created here.
        initRecyclerView(view);

        // One listener closes the offer panel from the close icon, from the panel itself and from
        // its mask.
        View.OnClickListener hideOffers = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOfferPanel();
            }
        };
        view.findViewById(R.id.iv_close).setOnClickListener(hideOffers);
        mViewOffersPanel.setOnClickListener(hideOffers);
        mViewOffersPanelMask.setOnClickListener(hideOffers);

        // No banners exist yet, so getCount is 0 at this point; showBanners fills the adapter
        // later and notifies it again.
        mFlipBanner.setFlipRollAdapter(mFlipBannerAdapter);
        mFlipBanner.setOrientation(FlipRollView.Orientation.HORIZONTAL);
        mFlipBannerAdapter.notifyChanged();

        mFlipRollView.setFlipRollAdapter(mFlipOfferBoxAdapter);
        // A tap on the preview opens the full panel scrolled to the same offer, since the preview
        // and the list receive the same offers in the same order.
        mFlipOfferBoxAdapter.setListener(new FlipOfferBoxAdapter.OfferListener() {
            @Override
            public void onOfferClick(int position) {
                showOfferPanel(position);
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                hitBuilder.setControlName("KaPian");
                hitBuilder.setSpm(PAGE_SPM+".KaPian.1");
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.send2();
            }
        });

        mFlipBannerAdapter.setListener(new FlipBannerAdapter.BannerListener() {
            @Override
            public void onBannerClick(Pair<String, String> banner) {
                if (banner != null) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                    hitBuilder.setControlName("BannerClick");
                    hitBuilder.setSpm(PAGE_SPM+".BannerClick.1");
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.putProperty("link", banner.second);
                    hitBuilder.send2();
                    // Routes the banner's link through NavRouter using the application context.
                    NavRouter.getInstance(getContext().getApplicationContext()).navigate(Uri.parse(banner.second));
                }
            }
        });

        // The count box opens the panel at whichever offer the rolling preview currently shows.
        mTvOfferBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOfferPanel(mFlipRollView.getCurrentPosition());
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                hitBuilder.setControlName("OfferBox");
                hitBuilder.setSpm(PAGE_SPM+".OfferBox.1");
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.send2();
            }
        });

        // Both list actions send tracking hits. A tap on an offer also records event details
        // through EventTracker, and the cart button adds the offer through CartNavigator with its
        // own spm.
        mOfferAdapter.setListener(new OfferAdapter.OfferActionListener() {
            @Override
            public void onOfferClick(Offer offer) {
                if (offer != null) {
                    ServiceManager.get(EventTracker.class).trackEventDetails(getContext(), offer.id,
                            null, "a26eq.12395271.OfferListClick.OfferListClick.1");
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                    hitBuilder.setControlName("OfferListClick");
                    hitBuilder.setSpm(PAGE_SPM+".OfferListClick.OfferListClick.1");
                    hitBuilder.putProperty("offerId", offer.id);
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.send2();
                }
            }

            @Override
            public void onAddToCart(Offer offer) {
                if (offer != null) {
                    CartNavigator.addToCart(getContext(), offer.id, "a26eq.12395271.add_cart_button.1");
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                    hitBuilder.setControlName("add_cart_button");
                    hitBuilder.setSpm(PAGE_SPM+".add_cart_button.1");
                    hitBuilder.putProperty("offerId", offer.id);
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.send2();
                }
            }
        });

        // Presenter loads start only after every view and listener above is in place, since its
        // callbacks draw into them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLiveId = bundle.getString(KEY_LIVE_ID);
            mPasswordResourceId = bundle.getString(KEY_PASSWORD_RESOURCE_ID);
            mOfferResourceId = bundle.getString(KEY_OFFER_RESOURCE_ID);
            mBannerResourceId = bundle.getString(KEY_BANNER_RESOURCE_ID);
            mCouponResourceId = bundle.getString(KEY_COUPON_ENTRY_RES_ID);
            mTaskResId = bundle.getString(KEY_TASK_RES_ID);

            final String shareUrl = bundle.getString(KEY_SHARE_URL);
            View iv_share = view.findViewById(R.id.iv_share);
            // The share button is shown only when a share URL was passed. Its tap navigates to
            // that URL, and handleTaskEvent checks this visibility before it shows the share
            // guide.
            if (TextUtils.isEmpty(shareUrl)) {
                iv_share.setVisibility(View.GONE);
            } else {
                iv_share.setVisibility(View.VISIBLE);
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                        hitBuilder.putProperty("liveId", mLiveId);
                        hitBuilder.setControlName("FenXiang");
                        hitBuilder.setSpm(PAGE_SPM+".FenXiang.1");
                        hitBuilder.send2();
                        NavRouter.getInstance(getContext()).navigate(Uri.parse(shareUrl));
                    }
                });
            }

            String oldOfferResourceId = bundle.getString(KEY_OFFER_OLD_RESOURCE_ID);
            String userAreaCode = bundle.getString(KEY_USER_AREA_CODE);

            // Each load starts only when its resource id is present. Offers load when either the
            // new or the old offer id is set, and userAreaCode is passed along without a check.
            if (mPresenter != null) {
                if (!TextUtils.isEmpty(mPasswordResourceId)) {
                    mPresenter.loadPasswords(mLiveId, mPasswordResourceId);
                }

                if (!TextUtils.isEmpty(mOfferResourceId) || !TextUtils.isEmpty(oldOfferResourceId)) {
                    mPresenter.loadOffers(mOfferResourceId, oldOfferResourceId, userAreaCode);
                }

                if (!TextUtils.isEmpty(mBannerResourceId)) {
                    mPresenter.loadBanners(mBannerResourceId);
                }
                if (!TextUtils.isEmpty(mCouponResourceId)) {
                    mPresenter.loadCoupons(mCouponResourceId);
                }
            }
            // Applies an inset that setContentInsetBottom stored before the view existed; zero
            // leaves the layout's own padding.
            if (mContentInsetButton > 0) {
                getView().setPadding(0, 0, 0, mContentInsetButton);
            }
            // The live id is handed to the banner adapter for its exposure hits.
            mFlipBannerAdapter.setLiveId(mLiveId);
            // Task features need an Activity and a task resource id. The steps are: listen for
            // task completion broadcasts, report that the room has a task, report the remind flag,
            // and restore a purchase egg earned while this screen was not listening.
            if (getActivity() != null && !TextUtils.isEmpty(mTaskResId) && getActivity() != null) {
                registerTaskReceiver();
                executeTaskActionReport();
                executeActionReportIfRemind();
                checkGoldEggIfMissed();
            }
        }
    }

    /**
     * Reads the user preference stored under live_ plus the live id through an Rx observable, and
     * sends a remind hit one second later if any value is stored. new Handler() with no argument
     * uses the Looper of the thread that delivers onNext, so that thread must have one.
     */
    private void executeActionReportIfRemind() {
        ObservableHelper.createObservable(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean remind = !TextUtils.isEmpty(UserPrefs.getString5("live_" + mLiveId));
                subscriber.onNext(remind);
                subscriber.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean remind) {
                if (remind) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
                            hitBuilder.setControlName("remind");
                            hitBuilder.putProperty("liveId", mLiveId);
                            hitBuilder.send2();
                        }
                    }, 1000);
                }
            }
        });
    }

    private void executeTaskActionReport() {
        // A custom hit saying that this room carries a task, with the task resource id attached.
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
        hitBuilder.setControlName("hasLiveTask");
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.putProperty("taskResId", mTaskResId);
        hitBuilder.send2();
    }

    private void registerTaskReceiver() {
        // The early return stops a second call from registering a second receiver for the same
        // broadcasts.
        if (mTaskReceiver != null) {
            return;
        }
        // Matches DAI compute-complete broadcasts whose data URI uses the DAI_LSTLiveTask scheme.
        // From KitKat the scheme-specific part must also match com.tmall.android.dai as a literal,
        // which is what pattern type 0 means.
        IntentFilter filter = new IntentFilter("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE");
        filter.addDataScheme("DAI_LSTLiveTask");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filter.addDataSchemeSpecificPart("com.tmall.android.dai", 0);
        }
        mTaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The model output arrives as a Serializable map extra. A null or empty map is
                // ignored, and any other map goes to handleTaskEvent on the main thread, where
                // receivers registered without a Handler run.
                HashMap result = (HashMap) intent.getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");
                if (!CollectionUtils.isEmptyMap(result)) {
                    handleTaskEvent(result);
                }
            }
        };
        // From API 26 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(mTaskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mTaskReceiver, filter);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        if (mOfferAdapter != null) {
            mOfferAdapter.setCartButtonsVisible(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        if (mViewOffersPanel != null) {
            int margin_top = getResources().getDimensionPixelOffset(R.dimen.live_lottery_offers_margin_top);
            int margin_left = getResources().getDimensionPixelOffset(R.dimen.live_lottery_offers_margin_left);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewOffersPanel.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = margin_left;
                layoutParams.topMargin = margin_top;
                mViewOffersPanel.requestLayout();
            }
        }

        if (mViewHongbao != null) {
            int margin_top = getResources().getDimensionPixelOffset(R.dimen.live_lottery_hongbao_margin_top);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewHongbao.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = margin_top;
                mViewHongbao.requestLayout();
            }
        }

        View icon = rootView.findViewById(R.id.iv_get_coupon);
        if (icon != null) {
            int margin_top = getResources().getDimensionPixelOffset(R.dimen.live_brand_coupon_entry_margin_top);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
            // No requestLayout is called here, so the new coupon icon margin takes effect on the
            // next layout pass.
            layoutParams.topMargin = margin_top;
        }
        View view = rootView.findViewById(R.id.tv_offer_card_cargo);
        // The floating card's cart button follows the same rule and shows only in portrait.
        view.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Closes the offer panel first, or else the result layout, and returns true when it used
        // the press. False lets the host handle back. Both views are read without null checks, so
        // this relies on onViewCreated having run.
        if (mViewOffersPanel.getVisibility() == View.VISIBLE) {
            hideOfferPanel();
            return true;
        } else if (mViewHongbao.getVisibility() == View.VISIBLE) {
            hideHongBao();
            return true;
        }
        return false;
    }

    private void showOfferPanel(int position) {
        if (mViewOffersPanel == null) {
            return;
        }
        // The panel opens only when there are offers to list, so a tap before any offers arrive
        // does nothing.
        if (mOfferAdapter == null || mOfferAdapter.getItemCount() <= 0) {
            return;
        }

        //virtual offer exposure
        traceOfferVirtualExposure(mOfferAdapter.getOffers());

        mViewOffersPanel.setVisibility(View.VISIBLE);
        mViewOffersPanelMask.setVisibility(View.VISIBLE);

        // Slides the panel up from one panel height below and fades the mask in, both over 300 ms.
        // The list then scrolls so the tapped position is in view.
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(300);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);

        mViewOffersPanel.startAnimation(translate);
        mViewOffersPanelMask.startAnimation(alpha);

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Sends one exposure hit listing every offer that has an id, as id.1.index with the index
     * counting from 1, joined by semicolons. For offers A, B and C, objs is A.1.1;B.1.2;C.1.3. An
     * offer without an id is left out, but it still uses up its index.
     */
    private void traceOfferVirtualExposure(List<Offer> offers) {
        if (mOfferVirtualExportureFlag || offers == null || offers.isEmpty()) {
            return;
        }
        mOfferVirtualExportureFlag = true;
        StringBuilder value = new StringBuilder();
        for(int i = 0; i < offers.size(); i++) {
            Offer offer = offers.get(i);
            if (!TextUtils.isEmpty(offer.id)) {
                value.append(offer.id).append(".1.").append((i+1));
                if (i < offers.size() - 1) {
                    value.append(";");
                }
            }
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(LiveLotteryFragment.PAGE_NAME);
        hitBuilder.setSpm(LiveLotteryFragment.PAGE_SPM);
        hitBuilder.setControl("zhibo_offerlist_exposure");
        hitBuilder.putProperty("obj_type", "offer");
        hitBuilder.putProperty("objs", value.toString());
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.send2();
    }

    private void hideOfferPanel() {
        if (mViewOffersPanel == null) {
            return;
        }

        // The views are hidden first, and then the reverse of showOfferPanel's animations starts:
        // slide down by the panel's own height and fade the mask out over 300 ms.
        mViewOffersPanel.setVisibility(View.GONE);
        mViewOffersPanelMask.setVisibility(View.GONE);

        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translate.setDuration(300);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(300);

        mViewOffersPanel.startAnimation(translate);
        mViewOffersPanelMask.startAnimation(alpha);
    }

    @Override
    public void showOffers(ArrayList<Offer> offers) {
        if (offers == null || offers.isEmpty()) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("warn_offerFail");
            hitBuilder.putProperty("liveId", mLiveId);
            hitBuilder.putProperty("resId", mOfferResourceId);
            hitBuilder.putProperty("msg", "empty");
            hitBuilder.send2();
            return;
        }
        if (mOfferAdapter != null) {
            mOfferAdapter.addOffers(offers);
            mOfferAdapter.notifyDataSetChanged();
        }

        if (mFlipOfferBoxAdapter != null) {
            mFlipOfferBoxAdapter.addOffers(offers);
            mFlipOfferBoxAdapter.notifyChanged();
        }

        if (mTvOfferBox != null) {
            mTvOfferBox.setText(String.valueOf(offers.size()));
        }

    }

    /**
     * Sets up a vertical list with a custom divider drawable and creates the adapter that the rest
     * of the fragment reads through mOfferAdapter.
     */
    private void initRecyclerView(View rootView) {
        if (rootView == null) {
            return;
        }
        mRecyclerView = rootView.findViewById(R.id.recycler_view_offers);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mOfferAdapter = new OfferAdapter();
        mRecyclerView.setAdapter(mOfferAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.live_show_lottery_offer_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * Fills the single floating offer card for one offer. It also rebinds the card's three click
     * handlers, which replace those left by the previous offer.
     */
    private void bindOfferCard(View rootView, final Offer offer) {
        if (rootView == null || offer == null) {
            return;
        }

        TextView price_discount = rootView.findViewById(R.id.tv_offer_card_discount_price);
        TextView price_origin = rootView.findViewById(R.id.tv_offer_card_price);
        ImageView icon_promotion = (IconicsImageView) rootView.findViewById(R.id.ii_offer_card_promotion);
        TextView tv_unit = rootView.findViewById(R.id.tv_offer_card_unit);
        FestivalView festivalView = rootView.findViewById(R.id.layout_festivalView);

        // OR-ing the strike-through flag into the existing flags keeps the other paint flags, and
        // calling it again changes nothing.
        price_origin.getPaint().setFlags(price_origin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView imageView = rootView.findViewById(R.id.iv_offer_card_image);
        // Clears the old bitmap first so the previous offer's picture is not shown while Phenix
        // loads the new one.
        imageView.setImageBitmap(null);
        Phenix.instance().load(offer.imageUrl).into(imageView);

        // With a discount price, the discount becomes the main price, and the original price shows
        // struck through only while the discount is below 1000. For example, 999.5 shows both
        // prices, while 1000 or 1200 hides the original. A discount that does not parse as a float
        // leaves the original price's visibility as it was. Without a discount, the plain price
        // becomes the main price and the struck-through line and promotion icon hide.
        if (!TextUtils.isEmpty(offer.discountPrice)) {
            price_discount.setText(offer.discountPrice);
            price_discount.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(offer.price)) {
                price_origin.setText(offer.price);
                try {
                    int greater = Float.compare(Float.parseFloat(offer.discountPrice), 1000);
                    price_origin.setVisibility(greater < 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                price_origin.setVisibility(View.INVISIBLE);
            }
            icon_promotion.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(offer.price)) {
                price_discount.setText(offer.price);
                price_discount.setVisibility(View.VISIBLE);
            } else {
                price_discount.setVisibility(View.INVISIBLE);
            }
            price_origin.setVisibility(View.INVISIBLE);
            icon_promotion.setVisibility(View.GONE);
        }

        // The unit follows a slash, as in /piece, and also appears after the preview price in the
        // festival strip.
        tv_unit.setText("/" + offer.unit);

        View layout = rootView.findViewById(R.id.layout_offer_card);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceManager.get(EventTracker.class).trackEventDetails(getContext(), offer.id,
                        null, "a26eq.12395271.KaPian_Offer.1");
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                hitBuilder.setControlName("KaPian_Offer");
                hitBuilder.setSpm(PAGE_SPM+".KaPian_Offer.1");
                hitBuilder.putProperty("offerId", offer.id);
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.send2();
            }
        });
        // Adds the card's offer to the cart with its own spm, separate from the list's cart
        // button.
        rootView.findViewById(R.id.tv_offer_card_cargo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartNavigator.addToCart(getContext(), offer.id, "a26eq.12395271.KaPian_Add_Cart.1");
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                hitBuilder.setControlName("KaPian_Add_Cart");
                hitBuilder.setSpm(PAGE_SPM+".KaPian_Add_Cart.1");
                hitBuilder.putProperty("offerId", offer.id);
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.send2();
            }
        });
        // Closing the card also swaps the count box back out for the rolling preview.
        rootView.findViewById(R.id.ii_offer_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                hitBuilder.setControlName("KaPian_Close");
                hitBuilder.setSpm(PAGE_SPM+".KaPian_Close.1");
                hitBuilder.putProperty("offerId", offer.id);
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.send2();
                setOfferBoxVisibility(false);
                setOfferCardVisibility(offer, false);
            }
        });

        // With a preview price config, the festival strip shows the start time and the preview
        // price written as ￥price/unit. Otherwise the strip hides, so a strip from the previous
        // offer does not stay on screen.
        Offer.PreviewPriceConfig config = offer.previewPriceConfig;
        if (config != null) {
            FestivalView.Model model = new FestivalView.Model();
            model.enable = true;
            model.firstText = config.startTime;
            model.secondText = "￥" + offer.minPreviewPrice + "/" + offer.unit;
            model.imgUrl = config.backgroundPicUrl;
            model.iconUrl = config.symbolPicUrl;
            festivalView.setVisibility(View.VISIBLE);
            festivalView.bind(model);
        } else {
            festivalView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes whatever card is showing, whatever offerId is passed, and brings the rolling preview
     * back.
     */
    public void hideOfferCard(String offerId) {
        setOfferBoxVisibility(false);
        setOfferCardVisibility(null, false);
    }

    /**
     * Swaps between the count box and the rolling preview. true shows the box and hides the
     * preview; false does the reverse. It returns early when the box is already in the requested
     * state, so repeated calls do not restart the animation. The incoming view grows from 0 to 1
     * around its centre and the outgoing one shrinks from 1 to 0, with overshoot only when the box
     * appears.
     */
    private void setOfferBoxVisibility(boolean visible) {
        if (mTvOfferBox == null || mFlipRollView == null) {
            return;
        }

        int visibility = mTvOfferBox.getVisibility();
        if ((visible && visibility == View.VISIBLE) || (!visible && visibility != View.VISIBLE)) {
            return;
        }

        ScaleAnimation scaleIn = new ScaleAnimation(
                visible ? 0 : 1, visible ? 1 : 0, visible ? 0 : 1, visible ? 1 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleOut = new ScaleAnimation(
                visible ? 1 : 0, visible ? 0 : 1, visible ? 1 : 0, visible ? 0 : 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(OFFER_CARD_ANI_DURATION);
        scaleOut.setDuration(OFFER_CARD_ANI_DURATION);
        if (visible) {
            scaleIn.setInterpolator(new OvershootInterpolator());
            scaleOut.setInterpolator(new OvershootInterpolator());
        }

        mTvOfferBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFlipRollView.setVisibility(visible ? View.GONE : View.VISIBLE);

        mTvOfferBox.startAnimation(scaleIn);
        mFlipRollView.startAnimation(scaleOut);
    }


    /**
     * Uses the same no-op guard as the box. A KaPian_BG exposure is sent only when a known offer
     * is being shown. The card scales from a pivot at 85 percent of its width on its bottom edge,
     * so it grows out of the lower right. When hidden it is INVISIBLE, so it keeps its space in
     * the layout.
     */
    private void setOfferCardVisibility(Offer offer, boolean visible) {
        View rootView = getView();
        if (rootView == null || mOfferAdapter == null) {
            return;
        }

        View offerCard = rootView.findViewById(R.id.layout_offer_card);
        int visibility = offerCard.getVisibility();

        if ((visible && visibility == View.VISIBLE) || (!visible && visibility != View.VISIBLE)) {
            return;
        }

        if(visible && offer != null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
            hitBuilder.setControlName("KaPian_BG");
            hitBuilder.setSpm(PAGE_SPM+".KaPian_BG.1");
            hitBuilder.putProperty("offerId", offer.id);
            hitBuilder.putProperty("liveId", mLiveId);
            hitBuilder.send2();
        }

        ScaleAnimation scaleAni = new ScaleAnimation(visible ? 0 : 1, visible ? 1 : 0, visible ? 0 : 1, visible ? 1 : 0,
                Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 1);
        scaleAni.setDuration(OFFER_CARD_ANI_DURATION);
        if (visible) {
            scaleAni.setInterpolator(new OvershootInterpolator());
        }
        offerCard.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        offerCard.startAnimation(scaleAni);
    }

    /**
     * Finds the offer by id in the loaded list; an unknown id closes both the card and the box. If
     * a card is already showing, it first shrinks and then, after 600 ms, the new offer is bound
     * and shown, which leaves the 300 ms close animation time to finish. Otherwise the card is
     * bound and shown at once together with the count box.
     */
    public void showOfferCard(String offerId) {
        final View rootView = getView();
        if (rootView == null || mOfferAdapter == null) {
            return;
        }

        final Offer offer = mOfferAdapter.findOfferById(offerId);
        if (offer == null) {
            setOfferCardVisibility(null, false);
            setOfferBoxVisibility(false);
            return;
        }

        //virtual offer exposure
        traceOfferVirtualExposure(mOfferAdapter.getOffers());

        View view = rootView.findViewById(R.id.layout_offer_card);
        if (view.getVisibility() == View.VISIBLE) {
            setOfferCardVisibility(offer, false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindOfferCard(rootView, offer);
                    setOfferCardVisibility(offer, true);
                }
            }, 600);
        } else {
            bindOfferCard(rootView, offer);
            setOfferBoxVisibility(true);
            setOfferCardVisibility(offer, true);
        }
    }

    @Override
    public void showGetCouponEntry() {

        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("CouponShow");
        hitBuilder.setSpm(PAGE_SPM+".CouponShow.1");
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.putProperty("resId", mCouponResourceId);
        hitBuilder.send2();

        View root = getView();
        if (root == null) {
            return;
        }
        // A private preferences file records whether the coupon icon has ever been tapped. After
        // the first tap, later sessions show the icon without the wobble.
        final SharedPreferences preferences = getContext().getSharedPreferences("LiveLotteryFragment", Context.MODE_PRIVATE);
        final ImageView couponIcon = root.findViewById(R.id.iv_get_coupon);
        Phenix.instance().load("https://cdn.example/tfs/TB1Md4acCslXu8jSZFuXXXg7FXa-184-125.png").into(couponIcon);
        couponIcon.setVisibility(View.VISIBLE);
        if (!preferences.getBoolean("coupon_entry", false)) {
            // The wobble turns between -5 and 5 degrees around the horizontal centre and a point
            // 10 percent down from the top. Each swing takes 300 ms and it reverses forever until
            // a tap clears it.
            RotateAnimation animation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f);
            animation.setDuration(300);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            couponIcon.startAnimation(animation);
        }

        couponIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                hitBuilder.setControlName("CouponClick");
                hitBuilder.setSpm(PAGE_SPM+".CouponClick.1");
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.putProperty("resId", mCouponResourceId);
                hitBuilder.send2();
                couponIcon.clearAnimation();
                preferences.edit().putBoolean("coupon_entry", true).apply();
                // Opens the coupon picker page with the coupon resource id appended as the
                // couponResId query value.
                NavRouter.getInstance(v.getContext())
                        .navigate(Uri.parse("https://coupon.example/video/liveCouponPicker?garsavex_gravity=center&couponResId=" + mCouponResourceId));
            }
        });
    }

    @Override
    public void showHongbaoApplied(Password password, String brandName) {
        String logoUrl = null;
        if (password != null) {
            logoUrl = password.logoImg;
        }
        setHongBaoLayout(HongBaoStatus.APPLIED, brandName, logoUrl);
        if (password != null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("KouLingStatus");
            final String passwordKey = password.hongbaoActivityId;
            hitBuilder.putAllProperties(new HashMap<String, String>() {
                {
                    put("activityId", passwordKey);
                    put("status", "success");
                    put("liveId", mLiveId);
                }
            });
            hitBuilder.send2();
        }
    }

    @Override
    public void showHongbaoSellOut(Password password) {
        String logoUrl = null;
        if (password != null) {
            logoUrl = password.logoImg;
        }
        setHongBaoLayout(HongBaoStatus.SELLOUT, null, logoUrl);
        if (password != null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("KouLingStatus");
            final String passwordKey = password.hongbaoActivityId;
            hitBuilder.putAllProperties(new HashMap<String, String>() {
                {
                    put("activityId", passwordKey);
                    put("status", "badluck");
                    put("liveId", mLiveId);
                }
            });
            hitBuilder.send2();
        }
    }

    @Override
    public void showHongbaoApplyRepeated(Password password) {
        String logoUrl = null;
        if (password != null) {
            logoUrl = password.logoImg;
        }
        setHongBaoLayout(HongBaoStatus.REPEATED, null, logoUrl);
        if (password != null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("KouLingStatus");
            final String passwordKey = password.hongbaoActivityId;
            hitBuilder.putAllProperties(new HashMap<String, String>() {
                {
                    put("activityId", passwordKey);
                    put("status", "repeat");
                    put("liveId", mLiveId);
                }
            });
            hitBuilder.send2();
        }
    }

    @Override
    public void showBanners(ArrayList<Pair<String, String>> banners) {
        if (banners == null || banners.isEmpty()) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("warn_adFail");
            hitBuilder.putProperty("liveId", mLiveId);
            hitBuilder.putProperty("resId", mBannerResourceId);
            hitBuilder.putProperty("msg", "empty");
            hitBuilder.send2();
            return;
        }
        if (mFlipBannerAdapter != null) {
            mFlipBannerAdapter.setBanners(banners);
            mFlipBannerAdapter.notifyChanged();
        }
    }

    /**
     * 处理百宝令结果
     */
    private void setHongBaoLayout(HongBaoStatus status, String brand, String logoUrl) {
        // Pops the layout up with a centre scale and a mask fade over 300 ms on every call, even
        // if it is already showing. The logo loads only when a URL is given; otherwise the image
        // keeps what it showed before. For APPLIED, the amount line is the brand followed by the
        // unit string, and it turns invisible when brand is null.
        if (mViewHongbao != null) {
            mViewHongbao.setVisibility(View.VISIBLE);
            mViewHongbaoMask.setVisibility(View.VISIBLE);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            mViewHongbao.startAnimation(scaleAnimation);
            mViewHongbaoMask.startAnimation(alphaAnimation);

            TextView tv_amount = mViewHongbao.findViewById(R.id.tv_amount);
            TextView tv_amount_desc = mViewHongbao.findViewById(R.id.tv_amount_desc);
            View layout_hongbao_notice = mViewHongbao.findViewById(R.id.layout_hongbao_notice);
            TextView tv_sell_out = mViewHongbao.findViewById(R.id.tv_sell_out);
            ImageView imageView_logo = mViewHongbao.findViewById(R.id.iv_logo);
            if (!TextUtils.isEmpty(logoUrl)) {
                Phenix.instance().load(logoUrl)
                        .placeholder(R.drawable.live_show_lottery_hongbao_logo)
                        .into(imageView_logo);
            }

            if (status == HongBaoStatus.APPLIED) {
                if (brand != null) {
                    tv_amount.setText(brand + getResources().getString(R.string.live_show_lottery_unit));
                    tv_amount.setVisibility(View.VISIBLE);
                } else {
                    tv_amount.setVisibility(View.INVISIBLE);
                }
                tv_amount_desc.setVisibility(View.VISIBLE);
                layout_hongbao_notice.setVisibility(View.VISIBLE);
                tv_sell_out.setVisibility(View.INVISIBLE);
            } else if(status == HongBaoStatus.REPEATED) {
                tv_sell_out.setText(R.string.live_show_repeated);
                tv_amount.setVisibility(View.INVISIBLE);
                tv_amount_desc.setVisibility(View.INVISIBLE);
                layout_hongbao_notice.setVisibility(View.INVISIBLE);
                tv_sell_out.setVisibility(View.VISIBLE);
            } else {
                tv_sell_out.setText(R.string.live_show_sell_out);
                tv_amount.setVisibility(View.INVISIBLE);
                tv_amount_desc.setVisibility(View.INVISIBLE);
                layout_hongbao_notice.setVisibility(View.INVISIBLE);
                tv_sell_out.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the result layout and its mask at once, with no closing animation.
     */
    private void hideHongBao() {
        if (mViewHongbao != null) {
            mViewHongbao.setVisibility(View.GONE);
        }
        if (mViewHongbaoMask != null) {
            mViewHongbaoMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases everything that can outlive the view: the coupon picker, both coupon timers,
        // the draw overlay, the task receiver and any pending dismiss runnables. The receiver is
        // unregistered only while an Activity is still attached.
        super.onDestroy();
        if (mCouponPicker != null) {
            mCouponPicker.release();
        }
        if (mHongbaoCountDownTimer != null) {
            mHongbaoCountDownTimer.cancel();
            mHongbaoCountDownTimer = null;
        }
        if (mHongbaoCountDismissDownTimer != null) {
            mHongbaoCountDismissDownTimer.cancel();
            mHongbaoCountDismissDownTimer = null;
        }
        if (mDrawCountDownComponent != null) {
            mDrawCountDownComponent.hide();
        }
        if (mTaskReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mTaskReceiver);
        }
        if (mDismissDelayHandler != null && mTaskGuideDismissDelayRunnable != null) {
            mDismissDelayHandler.removeCallbacks(mTaskGuideDismissDelayRunnable);
        }
        clearGoldEggDismissDelay();
    }

    @Override
    public void showError(int resourceType, Throwable throwable) {
        if (resourceType == 0) {
            showHongbaoSellOut(null);
        } else if (resourceType == 1) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("warn_adFail");
            hitBuilder.putProperty("liveId", mLiveId);
            hitBuilder.putProperty("resId", mBannerResourceId);
            hitBuilder.putProperty("msg", "error");
            hitBuilder.send2();

        } else if (resourceType == 1) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("warn_offerFail");
            hitBuilder.putProperty("liveId", mLiveId);
            hitBuilder.putProperty("resId", mOfferResourceId);
            hitBuilder.putProperty("msg", "error");
            hitBuilder.send2();
        } else if (resourceType == 2) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
            hitBuilder.setControlName("warn_passwordFail");
            hitBuilder.putProperty("liveId", mLiveId);
            hitBuilder.putProperty("resId", mPasswordResourceId);
            hitBuilder.putProperty("msg", "error");
            hitBuilder.send2();
        } else {
            if (throwable != null) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
                hitBuilder.setControlName("error");
                hitBuilder.putProperty("message", throwable.getMessage());
                hitBuilder.send2();
            }
        }
    }

    @Override
    public LiveLotteryPresenter createPresenter() {
        return new LiveLotteryPresenter();
    }

    public void checkPassword(String inputText) {
        // Input that is null or empty is ignored; anything else is trimmed before the presenter
        // draws with it.
        if (mPresenter != null && !TextUtils.isEmpty(inputText)) {
            mPresenter.draw(inputText.trim());
        }
    }

    /**
     * Runs the two-phase coupon countdown for one activity. It hides any draw countdown and
     * cancels earlier coupon timers, then swaps between two number views each second. When under
     * two seconds remain, the icon turns to its ready background, becomes clickable and wobbles
     * once. A second timer then hides it after the dismiss time.
     */
    public void showCouponCountdown(final String activityId) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("RedpacketShow");
        hitBuilder.setSpm(PAGE_SPM+".RedpacketShow.1");
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.putProperty("activityId", activityId);
        hitBuilder.send2();

        View root = getView();
        if (root == null) {
            return;
        }
        hideDrawCountDown();
        if (mHongbaoCountDownTimer != null) {
            mHongbaoCountDownTimer.cancel();
        }
        if (mHongbaoCountDismissDownTimer != null) {
            mHongbaoCountDismissDownTimer.cancel();
        }
        final View couponCountDownLayout = root.findViewById(R.id.coupon_count_down);
        couponCountDownLayout.setBackgroundResource(R.drawable.live_show_hb_countdown_bk);
        couponCountDownLayout.setVisibility(View.VISIBLE);
        couponCountDownLayout.setOnClickListener(null);

        final View tvCountDown0 = couponCountDownLayout.findViewById(R.id.tv_countdown_0);
        final View tvCountDown1 = couponCountDownLayout.findViewById(R.id.tv_countdown_1);

        // The incoming number grows from nothing while fading in over 500 ms. The outgoing number
        // doubles in size while fading out, so each second looks like the old digit bursting away.
        final AnimationSet animationSetIn = new AnimationSet(true);
        ScaleAnimation scaleInAni = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaInAni = new AlphaAnimation(0, 1);
        animationSetIn.addAnimation(scaleInAni);
        animationSetIn.addAnimation(alphaInAni);
        animationSetIn.setDuration(500);

        final AnimationSet animationSetOut = new AnimationSet(true);
        ScaleAnimation scaleOutAni = new ScaleAnimation(1, 2, 1, 2,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaOutAni = new AlphaAnimation(1, 0);
        animationSetOut.addAnimation(scaleOutAni);
        animationSetOut.addAnimation(alphaOutAni);
        animationSetOut.setDuration(500);

        // The defaults are 10 seconds of countdown and 30 seconds before dismissal, and
        // OrangeConfig values override them. A non-numeric countdown value throws before the
        // dismiss value is read, so in that case both defaults stay.
        int countDownTime = 10;
        int countDismissTime = 30;
        try {
            String orangeCountDownTime = OrangeConfig.getInstance().getConfig("lst_config", "live_rights_countdown_time", "10");
            if (!TextUtils.isEmpty(orangeCountDownTime)) {
                countDownTime = Integer.parseInt(orangeCountDownTime);
            }
            String orangeDismissTime = OrangeConfig.getInstance().getConfig("lst_config", "live_rights_dismiss_time", "30");
            if (!TextUtils.isEmpty(orangeDismissTime)) {
                countDismissTime = Integer.parseInt(orangeDismissTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Rights prefetch runs as the action of the live_rights_cache_enable OnlineSwitch trigger.
        // It gets the countdown length in seconds as its count argument.
        Trigger trigger = OnlineSwitch.of("live_rights_cache_enable");
        final int prefetchRightCount = countDownTime;
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                mCouponPicker.prefetchRights(activityId, prefetchRightCount);
                return null;
            }
        });
        trigger.execute();

        ((TextView) tvCountDown0).setText(String.valueOf(countDownTime));
        ((TextView) tvCountDown1).setText(String.valueOf(countDownTime));

        final int dismissTime = countDismissTime;
        // The timer runs one second past the countdown, so a countdown of 10 lasts 11000 ms with
        // 1000 ms ticks. onTick shows the remaining whole seconds minus one; for example, 5400 ms
        // left shows 4.
        mHongbaoCountDownTimer = new CountDownTimer((countDownTime + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeLeft = String.valueOf(millisUntilFinished / 1000 - 1);
                // Whichever number view is visible animates out, and the other one takes the new
                // value and animates in, so the two views take turns.
                if (tvCountDown0.getVisibility() == View.VISIBLE) {
                    ((TextView) tvCountDown0).startAnimation(animationSetOut);
                    tvCountDown0.setVisibility(View.INVISIBLE);
                    ((TextView) tvCountDown1).setText(timeLeft);
                    ((TextView) tvCountDown1).startAnimation(animationSetIn);
                    tvCountDown1.setVisibility(View.VISIBLE);
                } else {
                    ((TextView) tvCountDown0).setText(timeLeft);
                    ((TextView) tvCountDown0).startAnimation(animationSetIn);
                    tvCountDown0.setVisibility(View.VISIBLE);
                    ((TextView) tvCountDown1).startAnimation(animationSetOut);
                    tvCountDown1.setVisibility(View.INVISIBLE);
                }

                //expose
                if (millisUntilFinished < 2000) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
                    hitBuilder.setControlName("RedpacketCanClick");
                    hitBuilder.setSpm(PAGE_SPM+".RedpacketCanClick.1");
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.putProperty("activityId", activityId);
                    hitBuilder.send2();

                    Animation animation = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setInterpolator(new BounceInterpolator());
                    couponCountDownLayout.setBackgroundResource(R.drawable.live_show_hb_countdown_lq);
                    tvCountDown0.setVisibility(View.GONE);
                    tvCountDown1.setVisibility(View.GONE);
                    tvCountDown0.setAnimation(null);
                    tvCountDown1.setAnimation(null);
                    couponCountDownLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                            hitBuilder.setControlName("RedpacketClick");
                            hitBuilder.setSpm(PAGE_SPM+".RedpacketClick.1");
                            hitBuilder.putProperty("liveId", mLiveId);
                            hitBuilder.putProperty("activityId", activityId);
                            hitBuilder.send2();

                            Activity activity = getActivity();
                            // The picker opens only on an Activity that is attached and not
                            // finishing, and it receives the live id before it is shown.
                            if (activity != null && !activity.isFinishing()) {
                                mCouponPicker.setLiveId(mLiveId);
                                mCouponPicker.showCouponPicker(activity, activityId);
                            }
                        }
                    });
                    couponCountDownLayout.startAnimation(animation);
                    // Clears the field while the timer keeps running until its empty onFinish.
                    // hideCouponCountDown and onDestroy then no longer cancel it.
                    mHongbaoCountDownTimer = null;
                    // Tick interval and total time are both the dismiss time, so only onFinish
                    // matters. After dismissTime seconds, for example 30, it hides the ready icon
                    // and clears its own field.
                    mHongbaoCountDismissDownTimer = new CountDownTimer(dismissTime * 1000, dismissTime * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mHongbaoCountDismissDownTimer = null;
                            couponCountDownLayout.setVisibility(View.GONE);
                        }
                    }.start();
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Switches to the lucky draw countdown. It hides the coupon countdown and its timers, reuses
     * one CountdownOverlay for the fragment's life, and passes it two backgrounds and two
     * callbacks. One callback reports that the draw became clickable. The other hides the overlay
     * view and starts the draw with the drawId the overlay supplies.
     */
    public void showDrawCountDown(final String activityId) {
        final View root = getView();
        if (root == null) {
            return;
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("LuckydrawShow");
        hitBuilder.setSpm(PAGE_SPM+".LuckydrawShow.1");
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.putProperty("activityId", activityId);
        hitBuilder.send2();
        hideCouponCountDown();
        View drawCountDown = root.findViewById(R.id.draw_count_down);
        if (mDrawCountDownComponent == null) {
            mDrawCountDownComponent = new CountdownOverlay(drawCountDown);
        }
        mDrawCountDownComponent.show(activityId,
            R.drawable.live_show_draw_countdown_bkg,
            R.drawable.live_show_draw_countdown_ready,
            new Function1<String, Unit>() {
                @Override
                public Unit invoke(String drawId) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
                    hitBuilder.setControlName("LuckydrawCanClick");
                    hitBuilder.setSpm(PAGE_SPM+".LuckydrawCanClick.1");
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.putProperty("activityId", activityId);
                    hitBuilder.send2();
                    return null;
                }
            },
            new Function1<String, Unit>() {
                @Override
                public Unit invoke(String drawId) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PAGE_NAME);
                    hitBuilder.setControlName("LuckydrawClick");
                    hitBuilder.setSpm(PAGE_SPM+".LuckydrawClick.1");
                    hitBuilder.putProperty("liveId", mLiveId);
                    hitBuilder.putProperty("activityId", activityId);
                    hitBuilder.send2();

                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        View drawCountDown = root.findViewById(R.id.draw_count_down);
                        drawCountDown.setVisibility(View.GONE);
                        mDrawPicker.startDraw(activity, drawId, mLiveId);
                    }
                    return null;
                }
            });
    }

    /**
     * Hides the coupon countdown and cancels both of its timers. showDrawCountDown calls it so
     * only one countdown is on screen at a time.
     */
    private void hideCouponCountDown() {
        View root = getView();
        if (root == null) {
            return;
        }
        root.findViewById(R.id.coupon_count_down).setVisibility(View.GONE);
        if (mHongbaoCountDownTimer != null) {
            mHongbaoCountDownTimer.cancel();
            mHongbaoCountDownTimer = null;
        }
        if (mHongbaoCountDismissDownTimer != null) {
            mHongbaoCountDismissDownTimer.cancel();
            mHongbaoCountDismissDownTimer = null;
        }
    }

    /**
     * The other half of that mutual exclusion: hides the draw overlay before a coupon countdown
     * starts.
     */
    private void hideDrawCountDown() {
        View root = getView();
        if (root == null) {
            return;
        }
        root.findViewById(R.id.draw_count_down).setVisibility(View.GONE);
        if (mDrawCountDownComponent != null) {
            mDrawCountDownComponent.hide();
        }
    }

    /**
     * Handles one task result map. Maps without a type, or for another live room, are dropped.
     * hasPurchase and hasShare show guide images for a task still pending. Any other type, such as
     * purchase or share, clears the matching guide and queues a gold egg from the map's fields.
     */
    private void handleTaskEvent(HashMap result) {
        if (!result.containsKey("type")) {
            return;
        }
        String liveId = (String) result.get("liveId");
        if (!mLiveId.equals(liveId)) {
            return;
        }
        String type = (String) result.get("type");
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
        // The hit name is the type followed by Complete, so a purchase result is reported as
        // purchaseComplete.
        hitBuilder.setControlName(type + "Complete");
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.send2();
        if ("hasPurchase".equals(type)) {
            mViewTaskGuide.setVisibility(View.VISIBLE);
            Phenix.instance().load("https://cdn.example/tfs/TB17DGna5cKOu4jSZKbXXc19XXa-130-154.png").into(mViewTaskGuide);
        } else if ("hasShare".equals(type)) {
            View rootView = getView();
            if (rootView == null) {
                return;
            }
            View iv_share = rootView.findViewById(R.id.iv_share);
            // The share guide appears only next to a visible share button, so rooms without a
            // share URL never show it.
            if (iv_share == null || iv_share.getVisibility() != View.VISIBLE) {
                return;
            }
            ImageView imageView = rootView.findViewById(R.id.iv_share_gold_egg_task);
            imageView.setVisibility(View.VISIBLE);
            Phenix.instance().load("https://cdn.example/tfs/TB1AWg8FEz1gK0jSZLeXXb9kVXa-130-154.png").into(imageView);
        } else {
            if ("purchase".equals(type)) {
                mViewTaskGuide.setVisibility(View.GONE);
            } else if ("share".equals(type)) {
                View rootView = getView();
                if (rootView != null) {
                    rootView.findViewById(R.id.iv_share_gold_egg_task).setVisibility(View.GONE);
                }
            }
            // Queues the egg and then shows it at once if no egg is on screen; otherwise only the
            // count badge grows.
            addToGoldEggs(type, (String) result.get("pageUrl"), (String) result.get("activityId"), (String) result.get("tips"), (String) result.get("luckBoxDuration"));
            showGoldEggViewIfHad();
        }
    }

    /**
     * Appends one egg, creating the queue on first use. Eggs of the same type can be queued more
     * than once, but deleteCurrentGoldEgg later removes them all together.
     */
    private void addToGoldEggs(String type, String pageUrl, String activityId, String tips, String luckBoxDuration) {
        if (mGoldEggs == null) {
            mGoldEggs = new ArrayList<>();
        }
        GoldEgg egg = new GoldEgg();
        egg.type = type;
        egg.pageUrl = pageUrl;
        egg.activityId = activityId;
        egg.tips = tips;
        egg.luckBoxDuration = luckBoxDuration;
        mGoldEggs.add(egg);
    }

    /**
     * Restores a purchase egg when the stored purchase task state for this room reads complete.
     * The egg's other fields come from keys that end in the live id. Once the egg is used,
     * getTaskKey writes enjoyed under the same purchase_task_state_ key, so it is not restored
     * again.
     */
    private void checkGoldEggIfMissed() {
        String purchaseState = DAIKVStoreage.getValue("LSTLiveTask", "purchase_task_state_" + mLiveId);
        if ("complete".equals(purchaseState)) {
            String pageUrl = DAIKVStoreage.getValue("LSTLiveTask", "pageUrl_" + mLiveId);
            String activityId = DAIKVStoreage.getValue("LSTLiveTask", "purchaseActivityId_" + mLiveId);
            String tips = DAIKVStoreage.getValue("LSTLiveTask", "purchaseTips_" + mLiveId);
            String luckBoxDuration = DAIKVStoreage.getValue("LSTLiveTask", "luckBoxDuration_" + mLiveId);
            addToGoldEggs("purchase", pageUrl, activityId, tips, luckBoxDuration);
            showGoldEggViewIfHad();
        }
    }

    /**
     * Shows the head of the queue when no egg is on screen. If an egg is already visible, only the
     * count updates.
     */
    private void showGoldEggViewIfHad() {
        if (CollectionUtils.isEmptyCollection(mGoldEggs)) {
            return;
        }
        //如果已在显示状态，则只更新Count数量
        if (mViewGoldEgg.getVisibility() == View.VISIBLE) {
            mTVGoldEggCount.setText(String.valueOf(mGoldEggs.size()));
            return;
        }
        GoldEgg goldEgg = mGoldEggs.get(0);
        mCurrentGoldEgg = goldEgg;
        String tips = goldEgg.tips;
        String luckBoxLastTimeStr = goldEgg.luckBoxDuration;
        // The duration is parsed as seconds and falls back to 60 on null or bad text. For example,
        // luckBoxDuration 15 hides the egg after 15000 ms.
        long luckBoxLastTime = GOLD_EGG_DEFAULT_SHOW_DURATION;
        try {
            luckBoxLastTime = Long.parseLong(luckBoxLastTimeStr);
        } catch (Exception exception) {
        }
        mViewGoldEgg.setVisibility(View.VISIBLE);
        mTVGoldEggCount.setText(String.valueOf(mGoldEggs.size()));
        try {
            // Tips arrive URL-encoded and are decoded as UTF-8. An empty tip uses the built-in
            // message, and the toast uses the application context so it does not hold this
            // Activity.
            Toast.makeText(AppContext.getApplication(), TextUtils.isEmpty(tips) ? "奖励好运金蛋1枚！" : URLDecoder.decode(tips, "utf-8"), Toast.LENGTH_LONG).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (mDismissDelayHandler == null) {
            mDismissDelayHandler = new Handler();
        }
        // On timeout, the egg is used up the same way a tap uses it, minus the game launch. The
        // next egg in the queue then shows with its own new timeout.
        mGoldEggDismissDelayRunnable = new Runnable() {
            @Override
            public void run() {
                mViewGoldEgg.setVisibility(View.GONE);
                updateDAITaskState(getTaskKey(mCurrentGoldEgg.type), STATUS_ENJOYED);
                deleteCurrentGoldEgg();
                showGoldEggViewIfHad();
            }
        };
        mDismissDelayHandler.postDelayed(mGoldEggDismissDelayRunnable, luckBoxLastTime * 1000);
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(PAGE_NAME);
        hitBuilder.setControlName("JindanShow");
        hitBuilder.setSpm(PAGE_SPM+".JindanShow_BG.1");
        hitBuilder.putProperty("liveId", mLiveId);
        hitBuilder.putProperty("type", mCurrentGoldEgg.type);
        hitBuilder.putProperty("activityId", mCurrentGoldEgg.activityId);
        hitBuilder.send2();
    }

    /**
     * Removes every queued egg whose type equals the current egg's type, not just one.
     * Iterator.remove lets it delete while it walks the list without a
     * ConcurrentModificationException.
     */
    private void deleteCurrentGoldEgg() {
        Iterator<GoldEgg> iterator = mGoldEggs.iterator();
        while (iterator.hasNext()) {
            GoldEgg goldEgg = iterator.next();
            if (mCurrentGoldEgg != null && mCurrentGoldEgg.type.equals(goldEgg.type)) {
                iterator.remove();
            }
        }
    }

    /**
     * Cancels only the most recently posted egg timeout, since each showing replaces
     * mGoldEggDismissDelayRunnable.
     */
    private void clearGoldEggDismissDelay() {
        if (mDismissDelayHandler != null && mGoldEggDismissDelayRunnable != null) {
            mDismissDelayHandler.removeCallbacks(mGoldEggDismissDelayRunnable);
        }
    }

    /**
     * Applies the bottom padding now if the view exists, and otherwise keeps it for onViewCreated,
     * which applies it only when it is above zero.
     */
    public void setContentInsetBottom(int inset) {
        mContentInsetButton = inset;
        View rootView = getView();
        if (rootView != null) {
            rootView.setPadding(0, 0, 0, mContentInsetButton);
        }
    }

    /**
     * For example, type purchase in live room 123 gives purchase_task_state_123, the same key
     * checkGoldEggIfMissed reads.
     */
    private String getTaskKey(String type) {
        return type + "_task_state_" + mLiveId;
    }

    /**
     * Writes the state first and then reports the first underscore-separated part followed by
     * Enjoyed. purchase_task_state_123 splits to purchase, so the hit is purchaseEnjoyed. A type
     * that contains an underscore is cut at its first underscore.
     */
    private void updateDAITaskState(String taskKey, String state) {
        DAIKVStoreage.put("LSTLiveTask", taskKey, state);
        if (!TextUtils.isEmpty(taskKey)) {
            String[] key = taskKey.split("_");
            if (!TextUtils.isEmpty(key[0])) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE_NAME);
                hitBuilder.setControlName(key[0] + "Enjoyed");
                hitBuilder.putProperty("liveId", mLiveId);
                hitBuilder.send2();
            }
        }
    }

    /**
     * Builds the URI that launches the gold egg game. The egg's pageUrl template has
     * ${activityId}, ${resourceId}, ${taskType} and ${landscape} replaced. It is then wrapped in
     * JSON with the hardware flag and sent as params, with the live id as both uuid and indexID.
     * String.replace throws on a null argument, so pageUrl, activityId, mTaskResId and type must
     * all be set.
     */
    private String generateEventValue() {
        StringBuilder result = new StringBuilder();
        String landscape = ORIENTATION_PORTRAIT;
        // Without an Activity, the orientation value defaults to portrait.
        if (getActivity() != null) {
            landscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
        }
        String pageUrl = mCurrentGoldEgg.pageUrl.replace("${activityId}", mCurrentGoldEgg.activityId)
                .replace("${resourceId}", mTaskResId).replace("${taskType}", mCurrentGoldEgg.type)
                .replace("${landscape}", landscape);
        JSONObject params = new JSONObject();
        params.put("enableHardwareAcceleration", "true");
        params.put("url", pageUrl);
        String param = "";
        try {
            // The JSON holding the page URL is URL-encoded so it can travel as a single query
            // parameter in the evnelor URI. If encoding fails, param stays empty.
            param = URLEncoder.encode(params.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.append("evnelor://myhuodong?")
                .append("params=" + param).append("&uuid=" + mLiveId)
                .append("&indexID=" + mLiveId)
                .append("&enableHardwareAcceleration=true&openType=directly&type=webview&enqueue=true");
        return result.toString();
    }

    /**
     * Sends the game URI as the event extra in a local broadcast with the POP action, and does so
     * only while an egg is current. The param extra is always empty.
     */
    private void showGoldEggGame() {
        if (mCurrentGoldEgg != null) {
            Intent intent = new Intent("com.alibaba.evnelor.EvneLor.action.POP");
            String str = generateEventValue();
            intent.putExtra("event", str);
            intent.putExtra("param", "");
            LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);
        }
    }

    /**
     * Reports, under page DAI, the names of the DAI models registered for UT triggers, skipping
     * null models, together with the hasDaiPlugin flag and the live id. The name list is sent
     * through String.valueOf, so two models appear as [a, b].
     */
    private void trackDAIPlugin() {
        final boolean[] hasDAIPlugin = new boolean[1];
        UTPluginMgr.getInstance().forEachPlugin(new IUTPluginForEachDelegate() {
        });
        ArrayList<String> triggerNames = new ArrayList<>();
        Set<DAIModel> models = SdkContext.getInstance().getModelComputeService().getTriggerModels(DAIModelTriggerType.Ut);
        if (models != null) {
            Iterator<DAIModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                DAIModel daiModel = iterator.next();
                if (daiModel != null) {
                    triggerNames.add(daiModel.getName());
                }
            }
        }
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI");
        builder.setControl("check_dai_plugin");
        builder.putProperty("hasDaiPlugin", String.valueOf(hasDAIPlugin[0]));
        builder.putProperty("triggerNames", String.valueOf(triggerNames));
        builder.putProperty("liveId", mLiveId);
        builder.send2();
    }

}
