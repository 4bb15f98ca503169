/*
 * Preloads avatar images for a conversation list through the Phenix image loader and binds them to
 * image views, keeping decoded results in three small in-memory LRU caches. One shared instance
 * holds lazily built state: head width, CDN width, image strategy config, placeholder drawables,
 * loader options and device level. initPreLoadHeadImage fills headCache with the user's own avatar
 * and the avatars of up to 20 list nodes, which the two-argument loadConversationHead can later
 * show as a foreground instead of loading a URL. The five-argument loadConversationHead fetches
 * avatar and decoration bitmaps into their own caches, and uses profileRequests to drop avatar
 * results that arrive for a view already rebound to another URL.
 */
package com.taobao.message.chat.component.category.optimization;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.application.common.ApmManager;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 会话列表头像的预加载与加载优化
 */

@TargetApi(12)
public class ConversationHeadOptimizationHelper implements IPhenixListener<SuccPhenixEvent> {

    public static final String TAG = "ConversationHeadOptimizationHelper";
    /**
     * Key read from each ContentNode's view map to get its avatar URL during preloading.
     */
    public static final String KEY_HEADURL = "view.headIcon";
    /**
     * URLs with this scheme skip ImageStrategyDecider in preFetchHeadImage and are loaded as
     * given.
     */
    public static final String LOCAL_RES_SCHEME = "res://";
    /**
     * Created eagerly and returned by getInstance; every cache and lazily built field below lives
     * on this one object.
     */
    public static ConversationHeadOptimizationHelper instance = new ConversationHeadOptimizationHelper();

    public static final String DEFAULT_CONFIG_POLICY = "1";
    public static final String ORANGE_KEY = "headPreLoad";

    /**
     * Must stay in ascending order, because getCdnWidth stops at the first entry larger than the
     * head width.
     */
    public static final int[] XZCDN = new int[]{72, 88, 90, 100, 110, 120, 145, 160, 170, 180, 200, 230, 240, 270, 290, 310, 320, 360, 430, 460, 580, 640};
    /**
     * Marks an icon font avatar, which is drawn as a glyph and is never prefetched.
     */
    public static final String PREFIX_ICONFONT = "I#";
    /**
     * Marks a packaged asset avatar, resolved through ItemViewObject.getAssetString before
     * loading.
     */
    public static final String PREFIX_RES = "F#";

    public static final int DEVICE_LEVEL_0 = 0;
    public static final int DEVICE_LEVEL_1 = 1;
    public static final int DEVICE_LEVEL_2 = 2;
    public static final int DEVICE_LEVEL_3 = 3;
    public static final int DEVICE_LEVEL_4 = 4;
    public static final int DEVICE_LEVEL_5 = 5;

    public static final String SOURCE_CONVERSATION_LIST = "SOURCE_CONVERSATION_LIST";
    public static final String SOURCE_CHAT = "SOURCE_CHAT";

    /**
     * Read only when setupConversationTRecyclerView runs, so changing it later leaves already
     * configured lists as they are.
     */
    public boolean open = true;
    public long delay = 0;
    /**
     * Holds the SystemClock.elapsedRealtime value of the latest successful preload, whether of the
     * own avatar or of a list avatar.
     */
    public AtomicLong preLoadSuccessTime = new AtomicLong();

    /**
     * Caps both the number of list nodes preloaded and the entry count of each LRU cache, whatever
     * the bitmap sizes.
     */
    public static final int MAX_HEADURL_COUNT = 20;
    /**
     * Built once by getPhenixOptions and then shared by every caller.
     */
    public PhenixOptions phenixOptions = null;
    /**
     * -2 means not read yet; isSmooth replaces it with the stored level, or with -1.
     */
    public int deviceLevel = -2;

    /**
     * Keyed by the URL string exactly as it came from the node or profile, not the rewritten CDN
     * URL, so a lookup only hits when it uses that same raw string.
     */
    public LruCache<String, BitmapDrawable> headCache = new LruCache<String, BitmapDrawable>(MAX_HEADURL_COUNT);
    /**
     * Decoration bitmaps keyed by decoration URL; only the five-argument loadConversationHead
     * fills and reads it.
     */
    public LruCache<String, Bitmap> headDecorateBtCache = new LruCache<String, Bitmap>(MAX_HEADURL_COUNT);
    /**
     * Avatar bitmaps keyed by profile URL after the default-avatar substitution; only the
     * five-argument loadConversationHead fills and reads it.
     */
    public LruCache<String, Bitmap> headBtCache = new LruCache<String, Bitmap>(MAX_HEADURL_COUNT);
    /**
     * Latest profile URL requested for each view. Weak keys let views that are gone be collected,
     * and the synchronized wrapper serializes the put in loadConversationHead with the get in its
     * success callback.
     */
    private final Map<TUrlImageView, String> profileRequests = Collections.synchronizedMap(new WeakHashMap<TUrlImageView, String>());
    /**
     * Both foregrounds are created on first use from application resources and then reused for
     * every view.
     */
    public Drawable loadingForeground = null;
    public Drawable placeHoldForeground = null;

    /**
     * 0 means not read yet; see getHeadImageWidth.
     */
    public int headImageWidth;
    public ImageStrategyConfig imageStrategyConfig = null;
    /**
     * 0 means not computed yet; see getCdnWidth.
     */
    public int cdnWidth = 0;

    /**
     * Picks the largest XZCDN entry not above the head width, and clamps to 72 below and to 640
     * above. For a width of 150 the first larger entry is 160, so the result is 145. For 80 it is
     * 72, and for 700 it is 640.
     */
    private int getCdnWidth() {
        if (cdnWidth == 0) {
            int i = 1;
            for (; i < XZCDN.length; i++) {
                // The loop starts at index 1 so that XZCDN[i - 1] stays in range; a width under 88
                // therefore always yields 72.
                if (XZCDN[i] > getHeadImageWidth()) {
                    cdnWidth = XZCDN[i - 1];
                    break;
                }
            }
            // No entry was larger than the width, so the largest one is used.
            if (i == XZCDN.length) {
                cdnWidth = XZCDN[XZCDN.length - 1];
            }
        }
        return cdnWidth;
    }

    private int getHeadImageWidth() {
        // If the dimension resolves to 0, the resource is read again on every call.
        if (headImageWidth == 0) {
            headImageWidth = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.alimp_conversation_head_width);
        }
        return headImageWidth;
    }

    private ImageStrategyConfig getImageStrategyConfig() {
        if (imageStrategyConfig == null) {
            // Built once, with the chosen CDN width as both the final width and the final height
            // and q75 quality; preFetchHeadImage and setupConversationImageView share it.
            imageStrategyConfig = ImageStrategyConfig.newBuilderWithName("default", 72)
                    .setFinalHeight(getCdnWidth())
                    .setFinalWidth(getCdnWidth())
                    .setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q75).build();
        }
        return imageStrategyConfig;
    }

    public static ConversationHeadOptimizationHelper getInstance() {
        return ConversationHeadOptimizationHelper.instance;
    }

    private Drawable getLoadingForeground() {
        if (loadingForeground == null) {
            loadingForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.alimp_default_avatar_loading);
        }
        return loadingForeground;
    }

    private Drawable getPlaceHoldForeground() {
        if (placeHoldForeground == null) {
            placeHoldForeground = ContextCompat.getDrawable(Env.getApplication(), R.drawable.mp_chat_default_avatar);
        }
        return placeHoldForeground;
    }

    //预加载自己的头像
    private void preLoadOwnHeadImage(String identifier, String type, IAccount IAccount, String source) {
        // Quietly does nothing when there is no account, no data SDK facade for this identifier
        // and type, or no profile service.
        if (IAccount == null) {
            return;
        }
        if (GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type) == null) {
            return;
        }
        IProfileServiceFacade profileServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getProfileService();
        if (profileServiceFacade == null) {
            return;
        }
        List<ProfileParam> profileParams = new ArrayList<>();
        // Asks for the single profile of the logged-in user id, with the target type and the extra
        // argument passed as fixed strings.
        profileParams.add(new ProfileParam(Target.obtain("3", "" + IAccount.getUserId()), "-1"));
        profileServiceFacade.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                // The callback may run after this method has returned; an empty result, or a null
                // first profile, caches nothing.
                if (data == null || data.isEmpty()) {
                    return;
                }
                Profile profile = data.get(0);
                if (profile == null) {
                    return;
                }
                preFetchHeadImage(profile.getAvatarURL(), event -> {
                    preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                    // A releasable drawable is downgraded to passable before it goes into
                    // headCache; any drawable that is neither type is not cached.
                    if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                        ((ReleasableBitmapDrawable) event.getDrawable()).downgrade2Passable();
                        headCache.put(profile.getAvatarURL(), (ReleasableBitmapDrawable) event.getDrawable());
                    } else if (event.getDrawable() instanceof PassableBitmapDrawable) {
                        headCache.put(profile.getAvatarURL(), (PassableBitmapDrawable) event.getDrawable());
                    }
                    return false;
                }, null, false, false, SOURCE_CONVERSATION_LIST);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The options are built on the first call and returned unchanged afterwards, so the source
     * argument has no effect on the result.
     */
    public PhenixOptions getPhenixOptions(String source) {
        if (phenixOptions != null) {
            return phenixOptions;
        }
        phenixOptions = new PhenixOptions().priorityModuleName("wangxin-chat")
                .schedulePriority(3)
                .memoryCachePriority(34)
                .diskCachePriority(34);
        if (SOURCE_CONVERSATION_LIST.equalsIgnoreCase(source)) {
        }
        return phenixOptions;
    }

    @SuppressLint("CheckResult")
    public void initPreLoadHeadImage(String identifier, String type, IAccount IAccount, String source) {
        // Creates both foregrounds up front so that rows bound later reuse the same drawables.
        loadingForeground = getLoadingForeground();
        placeHoldForeground = getPlaceHoldForeground();
        preLoadOwnHeadImage(identifier, type, IAccount, source);

        // Lists the content nodes for this identifier; every emission is handled by the first
        // consumer, and any error is only logged by the second.
        TreeOpFacade.identifier(identifier).list("1", "list").subscribe(new Consumer<List<ContentNode>>() {
            @Override
            public void accept(List<ContentNode> contentNodes) throws Exception {
                if (contentNodes == null || contentNodes.isEmpty()) {
                    return;
                }
                // Only the first nodes are preloaded; for example, 35 nodes give 20 fetches and 5
                // nodes give 5.
                int count = Math.min(contentNodes.size(), MAX_HEADURL_COUNT);
                for (int i = 0; i < count; i++) {
                    ContentNode contentNode = contentNodes.get(i);
                    if (contentNode == null) {
                        MessageLog.e(TAG, "initPreLoadHeadImage contentNode==null,i=" + i);
                        continue;
                    }
                    // A node without the key falls back to the default avatar, so only an empty
                    // stored value reaches the next check.
                    String url = ValueUtil.getString(contentNode.getViewMap(), KEY_HEADURL, MessageVO.DEFAULT_AVATAR);
                    if (TextUtils.isEmpty(url)) {
                        MessageLog.e(TAG, "initPreLoadHeadImage url is null,i=" + i);
                        continue;
                    }
                    // Accepts F# asset names, absolute network URLs, and protocol-relative URLs
                    // starting with //, which pass once "https:" is put in front. Anything else is
                    // logged and skipped.
                    if (url.startsWith(PREFIX_RES) || URLUtil.isNetworkUrl(url) || URLUtil.isNetworkUrl("https:" + url)) {
                        String localUrl = url;
                        // Only the fetched URL is resolved; the cache key stays the original F#
                        // string that loadConversationHead will be given.
                        if (url.startsWith(PREFIX_RES)) {
                            localUrl = ItemViewObject.getAssetString(url, Env.getApplication());
                        }
                        preFetchHeadImage(localUrl, event -> {
                            preLoadSuccessTime.set(SystemClock.elapsedRealtime());
                            if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                                ((ReleasableBitmapDrawable) event.getDrawable()).downgrade2Passable();
                                // Keyed by the raw node URL, so the two-argument
                                // loadConversationHead called with the same string finds this
                                // drawable.
                                headCache.put(url, (ReleasableBitmapDrawable) event.getDrawable());
                            } else if (event.getDrawable() instanceof PassableBitmapDrawable) {
                                headCache.put(url, (PassableBitmapDrawable) event.getDrawable());
                            }
                            // Runs after every successful preload, so up to 20 times for one list.
                            ConversationPreLoadMonitor.getInstance().start();
                            return false;
                        }, event -> {
                            MessageLog.e(TAG, "预加载恢复失败！url=" + event.getUrl() + ", code=" + event.getResultCode());
                            return false;
                        }, false, false, SOURCE_CONVERSATION_LIST);
                    } else {
                        MessageLog.e(TAG, "initPreLoadHeadImage not network url=" + url + ",i=" + i);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, "preload image error. " + throwable.toString());
            }
        });

    }

    public boolean isSmooth() {
        // The level is read once and then served from the field; a missing key or any exception
        // gives -1.
        if (deviceLevel == -2) {
            try {
                deviceLevel = ApmManager.getAppPreferences().getInt("deviceLevel", -1);
            } catch (Throwable e) {
                deviceLevel = -1;
            }
        }

        // Levels 2 to 5 count as smooth; 1, 0, and the fallback -1 do not.
        return deviceLevel >= 2;
    }

    /**
     * Synchronized on the shared instance, so it never runs at the same time as the other
     * overload.
     */
    synchronized public void loadConversationHead(@NonNull TUrlImageView view, @Nullable String url) {
        if (view == null) {
            return;
        }
        // The loading foreground is set first, and each branch below either keeps it while a URL
        // loads or replaces it.
        view.setPlaceHoldForeground(getLoadingForeground());
        view.setSkipAutoSize(false);
        // A cached drawable whose bitmap has been recycled is ignored, and the URL is loaded as if
        // nothing were cached.
        if (url != null && headCache.get(url) != null && !headCache.get(url).getBitmap().isRecycled()) {
            view.setPlaceHoldForeground(headCache.get(url));
            // No URL load is started; the cached drawable is shown only as the foreground.
            view.setImageUrl(null);
        } else {
            // The literal string "null" is treated like an empty URL and gets the default
            // placeholder.
            if (!TextUtils.isEmpty(url) && !(url.length() == 4 && "null".equals(url))) {
                if (url.startsWith(PREFIX_ICONFONT)) {
                    // If the icon font name cannot be resolved, the raw I# string is handed to the
                    // view as a URL; otherwise the glyph is drawn as the foreground.
                    String originUrl = ItemViewObject.getIconString(url, view.getContext());
                    if (TextUtils.isEmpty(originUrl)) {
                        view.setImageUrl(url);
                    } else {
                        // The glyph is drawn in white at size 24.
                        view.setPlaceHoldForeground(UiUtils.getIconFont(view.getContext(), Color.WHITE, 24, originUrl));
                        view.setImageUrl(null);
                    }
                } else {
                    if (url.startsWith(PREFIX_RES)) {
                        // An unresolved asset name falls back to the raw F# string.
                        String originUrl = ItemViewObject.getAssetString(url, view.getContext());
                        if (TextUtils.isEmpty(originUrl)) {
                            view.setImageUrl(url);
                        } else {
                            view.setImageUrl(originUrl);
                        }
                    } else if (url.startsWith("//")) {
                        // A protocol-relative URL gets the https scheme, and the view's automatic
                        // sizing is turned off for it.
                        view.setSkipAutoSize(true);
                        view.setImageUrl("https:" + url);
                    } else {
                        view.setImageUrl(url);
                    }
                }
            } else {
                view.setPlaceHoldForeground(getPlaceHoldForeground());
                view.setImageUrl(null);
            }
        }
    }

    /**
     * Returns null, starting nothing, for an empty URL or an I# icon font name; otherwise it
     * returns the ticket of the started fetch. Either listener may be null.
     */
    public PhenixTicket preFetchHeadImage(String url, final IPhenixListener<SuccPhenixEvent> successListener, final IPhenixListener<FailPhenixEvent> failListener, boolean isNeedReUse, boolean needPool, String source) {
        if (TextUtils.isEmpty(url) || url.startsWith(PREFIX_ICONFONT)) {
            return null;
        }
        if (!url.startsWith(LOCAL_RES_SCHEME)) {
            url = ImageStrategyDecider.decideUrl(url, Integer.valueOf(getHeadImageWidth()), Integer.valueOf(getHeadImageWidth()), getImageStrategyConfig());
        }
        // Uses the same module name and priorities as getPhenixOptions, so prefetched images and
        // view loads share those settings.
        PhenixCreator creator = Phenix.instance().load("wangxin-chat", url)
                .memoryCachePriority(34)
                .diskCachePriority(34)
                .schedulePriority(3);
        if (successListener != null) {
            creator.succListener(successListener);
        }
        if (failListener != null) {
            creator.failListener(failListener);
        }
        return creator.fetch();
    }

    public void setOpen(boolean open) {
        // The flag only takes effect for lists set up afterwards.
        MessageLog.e(TAG, "头像优化 open=" + open);
        this.open = open;
    }

    public void setupConversationImageView(TUrlImageView profileImageView, ObjectAnimator animator, String source) {
        if (profileImageView == null) {
            return;
        }

        // Gives the view the same strategy config and options as prefetching, so a view load and a
        // prefetch of one avatar ask for the same image.
        profileImageView.setStrategyConfig(getImageStrategyConfig());
        profileImageView.enableSizeInLayoutParams(true);
        profileImageView.setEnableLayoutOptimize(true);
        profileImageView.setPhenixOptions(getPhenixOptions(source));
        profileImageView.setErrorImageResId(R.drawable.mp_chat_default_avatar);
        // Automatic release is turned off for this view.
        profileImageView.setAutoRelease(false);
        profileImageView.succListener(event -> {
            // Success events flagged as immediate or intermediate are skipped; any other success
            // starts the animator unless it is already running.
            if (!event.isImmediate() && !event.isIntermediate()) {
                if (animator != null && !animator.isRunning()) {
                    animator.start();
                }
            }
            return false;
        });
    }

    public void setupConversationTRecyclerView(TRecyclerView recyclerView) {
        // Turns off item animations, assumes a fixed size, and keeps no cached off-screen item
        // views.
        recyclerView.setItemAnimator(null);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        // The open flag chooses which scroll feature is added.
        if (this.open) {
            recyclerView.addFeature(new ConversationSmoothRecyclerScrollFeature());
        } else {
            recyclerView.addFeature(new SmoothRecyclerScrollFeature());
        }
    }

    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        return false;
    }

    /**
     * Synchronized on the shared instance, like the other overload. The success callbacks it
     * registers run later, outside this lock.
     */
    synchronized public void loadConversationHead(@NonNull TUrlImageView profileImageView, @Nullable String profileUrl, @NonNull TUrlImageView decorateImageView, @Nullable String decoratePurl, @Nullable MessageVO message) {
        if (profileImageView == null) {
            return;
        }
        // After this step profileUrl is never empty, so every call fetches or shows an avatar.
        if (TextUtils.isEmpty(profileUrl)) {
            profileUrl = MessageVO.DEFAULT_AVATAR;
        }
        // Recorded before any fetch starts, so the newest request for a view wins when an older
        // fetch finishes later.
        profileRequests.put(profileImageView, profileUrl);

        profileImageView.setPlaceHoldForeground(getLoadingForeground());
        profileImageView.setSkipAutoSize(false);

        // The decoration is looked up only when a decoration URL is given, and the avatar only
        // when a profile URL is present.
        Bitmap headDecorateBt = null;
        if (decoratePurl != null) {
            headDecorateBt = headDecorateBtCache.get(decoratePurl);
        }
        Bitmap headBt = null;
        if (profileUrl != null) {
            headBt = headBtCache.get(profileUrl);
        }
        if (null == headBt) {
            // A copy is needed because profileUrl was reassigned above, and the anonymous listener
            // can only capture effectively final locals.
            final String finalProfileUrl = profileUrl;
            preFetchHeadImage(profileUrl, new IPhenixListener<SuccPhenixEvent>() {
                Bitmap avatarRemoteBitmap = null;
                // The decoration cache is read once, when the listener is created, not when the
                // avatar arrives.
                Bitmap avatarRemoteDecorateBitmap = com.taobao.message.kit.util.TextUtils.isEmpty(decoratePurl) ? null : headDecorateBtCache.get(decoratePurl);

                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {


                    // The bitmap is cached under the profile URL before the staleness check, so a
                    // result that is no longer wanted still fills headBtCache.
                    if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                        ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                        headBtCache.put(finalProfileUrl, ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap());
                        avatarRemoteBitmap = ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap();

                    } else if (succPhenixEvent.getDrawable() instanceof PassableBitmapDrawable) {
                        headBtCache.put(finalProfileUrl, ((PassableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap());
                        avatarRemoteBitmap = ((PassableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap();
                    }
                    // If the view has since been bound to a different URL, the result is not
                    // shown. For example, a row scrolled from A's avatar to B's ignores A's late
                    // arrival.
                    if (!finalProfileUrl.equals(profileRequests.get(profileImageView))) {
                        return false;
                    }
                    profileImageView.setImageBitmap(avatarRemoteBitmap);

                    // A missing decoration is fetched only when a decoration URL and a decoration
                    // view are both present; otherwise just the avatar is set.
                    if (avatarRemoteDecorateBitmap == null) {
                        if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePurl) && decorateImageView != null) {

                            // The decoration is fetched only after the avatar has arrived; its
                            // result is cached and shown without checking profileRequests.
                            preFetchHeadImage(decoratePurl, new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                                        ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                                        headDecorateBtCache.put(decoratePurl, ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap());
                                        avatarRemoteDecorateBitmap = ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap();
                                    } else if (succPhenixEvent.getDrawable() instanceof PassableBitmapDrawable) {
                                        avatarRemoteDecorateBitmap = ((PassableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap();
                                        headDecorateBtCache.put(decoratePurl, avatarRemoteDecorateBitmap);
                                    }
                                    MessageLog.d(TAG, ">>>>>remote all ready...>>>>>");
                                    decorateImageView.setImageBitmap(avatarRemoteDecorateBitmap);
                                    return false;
                                }
                            }, new IPhenixListener<FailPhenixEvent>() {
                                @Override
                                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                    MessageLog.e(TAG, "failPhenixEvent url===" + failPhenixEvent.getUrl() + failPhenixEvent.getHttpCode() + failPhenixEvent.getResultCode() + failPhenixEvent.getHttpMessage());

                                    return false;
                                }
                            }, false, false, SOURCE_CHAT);
                        } else {
                            profileImageView.setImageBitmap(avatarRemoteBitmap);
                        }
                    } else {
                        // Both bitmaps are set, with the decoration taken from the cache.
                        profileImageView.setImageBitmap(avatarRemoteBitmap);
                        decorateImageView.setImageBitmap(avatarRemoteDecorateBitmap);
                    }

                    return false;
                }
            }, new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    MessageLog.e(TAG, "failPhenixEvent url===" + failPhenixEvent.getUrl() + failPhenixEvent.getHttpCode() + failPhenixEvent.getResultCode() + failPhenixEvent.getHttpMessage());

                    return false;
                }
            }, true, true, SOURCE_CHAT);
        } else {
            // Cache hit: the avatar is shown at once, and only the decoration may still need a
            // fetch.
            profileImageView.setImageBitmap(headBt);
            if (!com.taobao.message.kit.util.TextUtils.isEmpty(decoratePurl) && decorateImageView != null) {
                // Decoration not cached yet, so it is fetched from the network while the cached
                // avatar stays on screen.
                if (headDecorateBt == null) {
                    //网络加载头像装饰图
                    preFetchHeadImage(decoratePurl, new IPhenixListener<SuccPhenixEvent>() {
                        Bitmap avatarRemoteDecorateBitmap = null;

                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                                ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                                avatarRemoteDecorateBitmap = ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap();
                                headDecorateBtCache.put(decoratePurl, avatarRemoteDecorateBitmap);
                            } else if (succPhenixEvent.getDrawable() instanceof PassableBitmapDrawable) {
                                // The decoration is cached only for a passable drawable; another
                                // drawable type leaves the bitmap null, which is then set on the
                                // view.
                                if (succPhenixEvent.getDrawable() != null) {
                                    avatarRemoteDecorateBitmap = ((PassableBitmapDrawable) succPhenixEvent.getDrawable()).getBitmap();
                                    headDecorateBtCache.put(decoratePurl, avatarRemoteDecorateBitmap);
                                }
                            }
                            MessageLog.d(TAG, "remote all ready just decoratePic not exit...>>>>>");
                            decorateImageView.setImageBitmap(avatarRemoteDecorateBitmap);
                            return false;
                        }
                    }, new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            MessageLog.e(TAG, "failPhenixEvent url===" + failPhenixEvent.getUrl() + failPhenixEvent.getHttpCode() + failPhenixEvent.getResultCode() + failPhenixEvent.getHttpMessage());

                            return false;
                        }
                    }, false, false, SOURCE_CHAT);
                } else {
                    // Both bitmaps come from the caches, so nothing is fetched.
                    decorateImageView.setImageBitmap(headDecorateBt);
                    profileImageView.setImageBitmap(headBt);
                }
            } else {
                // No decoration URL or no decoration view, so only the cached avatar is shown.
                profileImageView.setImageBitmap(headBt);
            }
        }
    }

}
