/*
 * A full-screen detail screen for one chat message, with an overlay of sender title,
 * like/comment/goods action bar and a danmaku layer on top of a goods or image detail fragment.
 * The screen builds an InteractiveDetailDomain from the launching intent, either its extras or a
 * data URI carrying a messageCode. The domain then calls back through the listener methods, and
 * each one hands its view work to runOnUiThread, so callers need not be on the UI thread. The
 * fragment reports touches, drags and video events through handleEvent, which hides or shows the
 * overlay through the domain. The comment input is assembled lazily on the first action-bar
 * callback, and a shared EventProcessor handles its emotion, expression and send events.
 */
package com.taobao.message.groupchat.interactive;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.interactive.IGoodsControlListener;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.interactive.data.InteractiveDetailDomain;
import com.taobao.message.groupchat.interactive.fragment.InteractivGoodsFragment;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.imagedetail.ImageDetailFragment;
import com.taobao.message.uikit.media.expression.ExpressionSpanBuilder;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Acts as the callback target for the goods fragment, the domain and the image detail fragment, so
 * all three steer the same overlay views.
 */
public class InteractiveDetailActivity extends FragmentActivity
        implements IGoodsControlListener,
                   IInteractiveDetailControlListener,
                   IImageDetailControlListener {

    private static final String TAG = ">>>>>>InteractiveDetailHelper";

    /**
     * Set by paramsFromIntent or paramsFromUrl; null when neither source carries a message code,
     * and then every domain-guarded path does nothing. When both sources are valid, the URL-built
     * domain replaces the extras-built one because paramsFromUrl runs second.
     */
    private InteractiveDetailDomain mDomain;

    /**
     * Created in onCreate before initView and initData, so later calls to initInputContainer and
     * handleExpressionButton can assemble components into it.
     */
    private DynamicContainer mContainer;
    /**
     * Built once in initInputContainer and set as the dispatch parent of both the input and the
     * expression components, so events from either reach the same handler.
     */
    private EventProcessor eventProcessor;

    private View mTitleView;
    private TUrlImageView mSenderAvatarView;
    private TextView mSenderNickView;
    /**
     * Built on the first title callback and attached to the avatar view once; later callbacks only
     * change the URL.
     */
    private PhenixOptions mSenderAvatarPhenixOptions;
    private TextView mSendTimeView;

    private View mActionView;
    private ImageView mGoodsBtn;
    private TextView mLikeCountView;
    private TUrlImageView mLikeBtn;
    private TUrlImageView mNoLikeBtn;
    /**
     * One-shot nine-frame like animation built in initView; it doubles as the like button's
     * drawable until a static final frame replaces it. Nulled in onDestroy.
     */
    private AnimationDrawable mLikedAnimation;
    private ScaleAnimation mNoLikedAnimation;
    private Animation mRotateAnimation;
    /**
     * Uptime of the last accepted not-liked tap, used to throttle likes to one per second.
     */
    private long mClikeLikeTime;
    private ImageView mCommentBtn;
    private TextView mCommentView;

    private FrameLayout mDanmakuContainer;

    /**
     * Its visibility serves as the "comment input open" flag; every close path sets it GONE,
     * clears the text and hides the soft keyboard together.
     */
    private FrameLayout mInputContainer;
    /**
     * Null until handleInteractiveDetailAction reaches initInputContainer; the click, key and
     * refresh paths that call it directly need that callback to have run first.
     */
    private InputContract.IInput chatInputOpenComponent;
    private ExpressionContract.IExpression expressionComponent;
    /**
     * At most one of the two fragments is added per activity instance, chosen by the domain's
     * message type in assembleFragment.
     */
    private InteractivGoodsFragment mGoodsFragment;
    private ImageDetailFragment mImageDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature must come before setContentView, or the framework throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interactive_detail_layout);
        mContainer = new DynamicContainer(this, TaoIdentifierProvider.getIdentifier());
        // Any failure in view setup or intent parsing is logged and the activity finishes instead
        // of showing a half-built screen.
        try {
            initView();
            initData(getIntent());
        } catch (Throwable e) {
            MessageLog.e(TAG, ">>>>InteractiveDetail create error >>>>>> " + e.getMessage());
            finish();
        }
    }

    /**
     * Extras are read first and the URL second, so a valid messageCode in the data URI wins over
     * extras.
     */
    private void initData(Intent intent) {
        if (intent != null) {
            paramsFromIntent(intent);
            paramsFromUrl(intent);
        }
    }

    private void initView() {
        // Content and fragment areas are sized to the screen minus the status bar. For example, a
        // 2340 px screen with an 80 px status bar gives a 2260 px tall area.
        int height = DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight(Env.getApplication());
        int width = DisplayUtil.getScreenWidth();
        View contentContainer = findViewById(R.id.content_container);
        if (contentContainer != null) {
            // The cast follows the parent layout type: content_container sits in a FrameLayout and
            // fragment_container in a RelativeLayout.
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            fllp.height = height;
            fllp.width = width;
            contentContainer.setLayoutParams(fllp);
        }
        View fl = findViewById(R.id.fragment_container);
        if (fl != null) {
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) fl.getLayoutParams();
            flp.height = height;
            flp.width = width;
            fl.setLayoutParams(flp);
        }
        mDanmakuContainer = (FrameLayout) findViewById(R.id.danmaku_container);
        mInputContainer = (FrameLayout) findViewById(R.id.input_container);

        mTitleView = findViewById(R.id.rl_interactive_title);
        mSenderAvatarView = (TUrlImageView) findViewById(R.id.iv_sender_avatar);
        mSenderNickView = (TextView) findViewById(R.id.tv_sender_nick);
        mSendTimeView = (TextView) findViewById(R.id.tv_send_time);

        mActionView = findViewById(R.id.rl_interactive_action);
        mGoodsBtn = (ImageView) findViewById(R.id.iv_goods_btn);
        mLikeCountView = (TextView) findViewById(R.id.tv_like_count);
        mLikeBtn = (TUrlImageView) findViewById(R.id.iv_like_btn);
        mNoLikeBtn = (TUrlImageView) findViewById(R.id.iv_no_like_btn);
        mCommentView = (TextView) findViewById(R.id.tv_comment_count);
        mCommentBtn = (ImageView) findViewById(R.id.iv_comment_btn);
        if (mNoLikedAnimation == null) {
            mNoLikedAnimation =
                    (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.interactivite_no_like_anim);
        }
        if (mLikedAnimation == null) {
            mLikedAnimation = new AnimationDrawable();
            mLikedAnimation.setOneShot(true);
            // i runs 1 to 9, adding nine frames looked up by name (interactivite_like_anim_1 … _9)
            // at 80 ms each, 720 ms in all. A missing name yields id 0, getDrawable throws, and
            // onCreate's catch finishes the activity.
            for (int i = 1; i < 10; i++) {
                int curResId =
                        getResources()
                                .getIdentifier(
                                        "interactivite_like_anim_" + i, "drawable", getPackageName());
                Drawable curDrawble = getResources().getDrawable(curResId);
                mLikedAnimation.addFrame(curDrawble, 80);
            }
        }
        // The button starts on the animation drawable, showing frame 1 until the animation is
        // started.
        mLikeBtn.setImageDrawable(mLikedAnimation);
    }

    /**
     * Runs on the UI thread from handleInitInteractiveDetail. The null checks make repeated init
     * callbacks no-ops, so only one fragment is ever added.
     */
    private void assembleFragment() {
        if (mDomain != null) {
            // Message type 111 selects the goods fragment; any other type gets the image detail
            // fragment. Both receive the domain's bundle as arguments.
            if (111 == mDomain.getMsgType()) {
                if (mGoodsFragment == null) {
                    mGoodsFragment = new InteractivGoodsFragment();
                    mGoodsFragment.setArguments(mDomain.getBundle());
                    mGoodsFragment.setGoodsControlListener(this);
                    // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                    // if this callback lands after onSaveInstanceState.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.fragment_container, mGoodsFragment)
                            .commitAllowingStateLoss();
                }
            } else {
                if (mImageDetailFragment == null) {
                    mImageDetailFragment = new ImageDetailFragment();
                    mImageDetailFragment.setImageDetailChangeListener(this);
                    mImageDetailFragment.setArguments(mDomain.getBundle());
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.fragment_container, mImageDetailFragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Click handler dispatching on view id; ids not listed fall through with no effect.
     */
    public void click(View view) {
        int viewId = view.getId();
        // A tap on the open input container closes it: it hides the view, clears the draft and
        // hides both the expression panel and the keyboard.
        if (viewId == R.id.input_container) {
            if (mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
            }
        } else if (viewId == R.id.rl_back_btn) {
            finish();
        } else if (viewId == R.id.iv_goods_btn) {
            if (mDomain != null) {
                String goodsURL = mDomain.getGoodsUrl();
                if (!TextUtils.isEmpty(goodsURL)) {
                    Nav.from(Env.getApplication()).toUri(goodsURL);
                }
            }
        } else if (viewId == R.id.iv_comment_btn) {
            mInputContainer.setVisibility(View.VISIBLE);
            // Opening the comment box needs chatInputOpenComponent, which exists only after the
            // action callback ran initInputContainer.
            chatInputOpenComponent.showSoftInput();
        } else if (viewId == R.id.iv_no_like_btn) {
            if (view.getVisibility() == View.VISIBLE && mDomain != null && !mDomain.isLiked()) {
                // The click is recorded before the throttle check, so tracking also counts taps
                // that are then ignored.
                UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "ChatInteractDetail_Like", null, null);
                // Taps within 1000 ms of the last accepted one, or while the like animation plays,
                // are dropped. For example, an accepted tap at 5000 ms blocks a tap at 5600 ms,
                // and one at 6100 ms passes.
                if (SystemClock.uptimeMillis() - mClikeLikeTime < 1000 || mLikedAnimation.isRunning()) return;
                mClikeLikeTime = SystemClock.uptimeMillis();
                mDomain.onLiked();
            }
        } else if (viewId == R.id.iv_like_btn) {
            if (view.getVisibility() == View.VISIBLE
                    && mDomain != null
                    && mDomain.isLiked()) {
                // Tapping an already-liked button only wiggles it. The rotation goes 0 to 10
                // degrees about the center, CycleInterpolator(4) swings it four times per 300 ms,
                // and one repeat makes about 600 ms in all.
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setInterpolator(new CycleInterpolator(4));
                    mRotateAnimation.setRepeatCount(1);
                    mRotateAnimation.setDuration(300);
                }
                mLikeBtn.startAnimation(mRotateAnimation);
            }
        }
    }

    /**
     * Handles the emotion tool's event: it creates and assembles the expression component on first
     * use, with its bar disabled and the shared processor as its parent.
     */
    private void handleExpressionButton(Event<?> event) {
        if (expressionComponent == null) {
            expressionComponent = new ExpressionComponent(TaoIdentifierProvider.getIdentifier(), "im_cc", this);
            mContainer.assembleComponent(expressionComponent);
            expressionComponent.enableBar(false);
            expressionComponent.setDispatchParent(eventProcessor);
        }
        // boolArg0 true swaps the keyboard for the expression panel; false returns to the soft
        // keyboard.
        if (event.boolArg0) {
            chatInputOpenComponent.replaceEditInput(null);
            View expressionView = expressionComponent.getUIView();
            // A View may have only one parent, so the panel is detached before replaceContent adds
            // it, which avoids an IllegalStateException from addView.
            if (expressionView != null && expressionView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expressionView.getParent()).removeView(expressionView);
            }
            chatInputOpenComponent.replaceContent(expressionComponent.getUIView());
            chatInputOpenComponent.showContent();
        } else {
            chatInputOpenComponent.showSoftInput();
        }
    }

    /**
     * Handles a tap on an item in the expression panel. Type 2 deletes one character from the
     * input; type 1 inserts the expression's span at the cursor; other types and a null object are
     * ignored.
     */
    private void handleExpressionClick(BubbleEvent<?> event) {
        ExpressionVO expressionVO = (ExpressionVO) event.object;
        if (expressionVO == null) {
            return;
        }
        if (expressionVO.type == 2) {
            chatInputOpenComponent.deleteInputChar();
        } else if (expressionVO.type == 1) {
            int pos = chatInputOpenComponent.getInputSelectionStart();
            // A selection start of -1 means the input has no cursor, so nothing is inserted.
            if (pos != -1) {
                Editable editable = chatInputOpenComponent.getInputEditableText();
                editable.insert(pos,
                        ExpressionSpanBuilder.getSpanWithCache(Env.getApplication(),
                                expressionVO.iconRes, expressionVO.value));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's release is intercepted. With the input open, it closes the input and
        // consumes the event so the activity stays open; otherwise normal dispatch continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default handling runs first in every case, so back-key tracking by the superclass
        // happens whether or not the input is open.
        boolean intercept = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back-key press with the input open, the input closes here before the key-up
            // reaches dispatchKeyEvent.
            if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
                return false;
            } else {
                return intercept;
            }
        } else {
            return intercept;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page view tracking pairs with leavePage in onPause; the domain is resumed and paused in
        // step with the activity.
        UTWrapper.record4PageWithSPM(this, "Page_ChatInteract_Detail", null, "12971259", null);
        if (mDomain != null) {
            mDomain.resumeInteractiveDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTWrapper.leavePage(this);
        if (mDomain != null) {
            mDomain.pauseInteractiveDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDomain != null) {
            mDomain.destroyInteractiveDetail();
        }
        // Releases both like animations and unmounts the input component; the domain is told to
        // tear down first.
        if (mNoLikedAnimation != null) {
            mNoLikeBtn.clearAnimation();
            mNoLikedAnimation = null;
        }
        if (mLikedAnimation != null) {
            mLikedAnimation.stop();
            mLikedAnimation = null;
        }
        if (chatInputOpenComponent != null) {
            chatInputOpenComponent.componentWillUnmount();
        }
    }

    /**
     * Called when the fragment moves to another message. It closes any open input, stops a running
     * like animation and hides the overlay, then has the domain refresh the danmaku and detail
     * data for the new message.
     */
    @Override
    public void handleMessageChange(Message message) {
        if (mInputContainer.getVisibility() == View.VISIBLE) {
            mInputContainer.setVisibility(View.GONE);
            chatInputOpenComponent.cleanInputText();
            chatInputOpenComponent.hideContentAndSoftInput();
        }
        if (mLikedAnimation != null) {
            mLikedAnimation.stop();
        }
        if (mDomain != null) {
            mDomain.hidInteractiveDetailView();
            mDomain.refreshDanmaku();
            mDomain.refreshInteractiveDetail(message);
        }
    }

    /**
     * Maps fragment events to overlay visibility. The danmaku container's visibility is the
     * "overlay shown" flag used by the single-touch toggles.
     */
    @Override
    public void handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(GoodsDetailContract.Event.EVENT_GOODS_SINGLE_TOUCH, event.name)) {
            // For a goods single tap with the input open, the tap only closes the input; otherwise
            // it toggles the overlay.
            if (mInputContainer.getVisibility() == View.VISIBLE) {
                if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                    mInputContainer.setVisibility(View.GONE);
                    chatInputOpenComponent.cleanInputText();
                    chatInputOpenComponent.hideContentAndSoftInput();
                }
            } else {
                if (mDomain != null) {
                    if (mDanmakuContainer.getVisibility() != View.VISIBLE) {
                        mDomain.showInteractiveDetailView();
                    } else {
                        mDomain.hidInteractiveDetailView();
                    }
                }
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_DRAGGING_MESSAGE, event.name)) {
            if (mDomain != null) {
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SCALE_BEGIN,
                event.name)) {
            if (mDomain != null && mDanmakuContainer.getVisibility() == View.VISIBLE) {
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_START, event.name)) {
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_PAUSE, event.name)) {
            if (mDomain != null) {
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_SHOW,
                event.name)) {
            if (mDomain != null) {
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_HIDE,
                event.name)) {
            if (mDomain != null) {
                mDomain.showInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH,
                event.name)) {
            if (mDomain != null) {
                if (mDanmakuContainer.getVisibility() != View.VISIBLE) {
                    mDomain.showInteractiveDetailView();
                } else {
                    mDomain.hidInteractiveDetailView();
                }
            }
        }
    }

    /**
     * Requires a serializable value under MESSAGE_PARAM_MESSAGE_CODE; without it mDomain stays
     * untouched. The whole extras bundle goes to the domain.
     */
    private void paramsFromIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("MESSAGE_PARAM_MESSAGE_CODE") == null) {
                return;
            }
            mDomain = new InteractiveDetailDomain(this, bundle, this);
        }
    }

    /**
     * Requires a non-empty messageCode query parameter in the intent's data URI; the domain is
     * built from the parsed URI.
     */
    private void paramsFromUrl(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = Uri.parse(intent.getData().toString());
        String mCode = uri.getQueryParameter("messageCode");
        if (TextUtils.isEmpty(mCode)) {
            return;
        }
        mDomain = new InteractiveDetailDomain(this, uri, this);
    }

    /**
     * Each domain callback returns early once the activity is finishing, so no views are touched
     * during teardown.
     */
    @Override
    public void handleInitInteractiveDetail() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                assembleFragment();
            }
        });
    }

    /**
     * Fills the sender avatar, nickname and send time, then shows the title bar. The avatar is
     * circle-cropped through the lazily built Phenix options.
     */
    @Override
    public void handleInteractiveDetailTitle(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSenderAvatarPhenixOptions == null) {
                    mSenderAvatarPhenixOptions = new PhenixOptions();
                    mSenderAvatarPhenixOptions.bitmapProcessors(new CropCircleBitmapProcessor(73.0f, -1));
                    mSenderAvatarView.setPhenixOptions(mSenderAvatarPhenixOptions);
                }
                mSenderAvatarView.setImageUrl(domain.getSenderAvatar());
                mSenderNickView.setText(domain.getSenderNick());
                mSendTimeView.setText(domain.getSendTime());
                mTitleView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Configures the action bar from the domain state. The goods button shows only for message
     * type 111.
     */
    @Override
    public void handleInteractiveDetailAction(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoodsBtn.setVisibility(
                        111 == domain.getMsgType() ? View.VISIBLE : View.GONE);

                // With the star-and-comment view switched off, the like and comment controls are
                // hidden. The method then returns before the input component is created, and
                // before the action bar is made visible.
                if (!MessageVO2StarViewHelper.isStarAndCommViewShow()) {
                    mLikeBtn.setVisibility(View.INVISIBLE);
                    mNoLikeBtn.setVisibility(View.GONE);
                    mCommentBtn.setVisibility(View.GONE);
                    return;
                }

                mCommentBtn.setVisibility(View.VISIBLE);
                mCommentView.setVisibility(domain.getCommentTotal() > 0 ? View.VISIBLE : View.GONE);
                mCommentView.setText(String.valueOf(domain.getCommentTotal()));

                // With only the star view off, comments still work: the like buttons are hidden
                // but the input component is created.
                if (!MessageVO2StarViewHelper.isStarViewShow()) {
                    mLikeBtn.setVisibility(View.INVISIBLE);
                    mNoLikeBtn.setVisibility(View.GONE);
                    if (chatInputOpenComponent == null) {
                        initInputContainer();
                    }
                    return;
                }

                // Liked shows a static final frame with no not-liked button. Not liked shows the
                // pulsing not-liked button and restores the animation drawable so the next like
                // can play it.
                if (mDomain.isLiked()) {
                    mLikeBtn.setImageDrawable(
                            getResources().getDrawable(R.drawable.interactivite_like_anim_9));
                    mLikeBtn.setVisibility(View.VISIBLE);
                    if (mNoLikedAnimation != null) {
                        mNoLikeBtn.clearAnimation();
                    }
                    mNoLikeBtn.setVisibility(View.GONE);
                } else {
                    mNoLikeBtn.setImageUrl(SchemeInfo.wrapRes(R.drawable.interactivite_no_like));
                    mNoLikeBtn.setVisibility(View.VISIBLE);
                    mNoLikeBtn.startAnimation(mNoLikedAnimation);
                    mLikeBtn.setImageDrawable(mLikedAnimation);
                }
                mLikeCountView.setVisibility(domain.getLikeTotal() > 0 ? View.VISIBLE : View.GONE);
                mLikeCountView.setText(String.valueOf(domain.getLikeTotal()));

                if (chatInputOpenComponent == null) {
                    initInputContainer();
                }

                // Entering with the comment flag set and no comments yet opens the input once, 500
                // ms later. Clearing the flag keeps repeat action callbacks from reopening it, and
                // the isFinishing check covers the activity closing within the delay.
                if (domain.isCommEnter() && domain.getCommentTotal() <= 0) {
                    domain.setCommEnter(false);
                    UIHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        mInputContainer.setVisibility(View.VISIBLE);
                                        chatInputOpenComponent.showSoftInput();
                                    }
                                }
                            },
                            500);
                }

                // The bar becomes visible only after the full configuration; the early returns
                // above leave its visibility unchanged.
                mActionView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The domain renders danmaku into the container, then the container is shown, which also marks
     * the overlay as shown for handleEvent.
     */
    @Override
    public void handleInteractiveDetailDanmaku(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        domain.handleInteractiveDetailDanmaku(
                                InteractiveDetailActivity.this, mDanmakuContainer);
                        mDanmakuContainer.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Closes and clears the input and updates the comment count. With a total of 0 the count view
     * keeps its current state.
     */
    @Override
    public void refreshComment(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mInputContainer.setVisibility(View.GONE);
                        chatInputOpenComponent.cleanInputText();
                        chatInputOpenComponent.hideContentAndSoftInput();
                        if (domain.getCommentTotal() > 0) {
                            mCommentView.setText(String.valueOf(domain.getCommentTotal()));
                            mCommentView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * With a positive like total, this swaps to the like button and plays the nine-frame
     * animation. 800 ms later, past the animation's 720 ms, it either freezes on the final frame
     * if the domain reports liked or reverts to the not-liked button. A zero total changes
     * nothing.
     */
    @Override
    public void refreshLiked(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (domain.getLikeTotal() > 0) {
                            if (mLikedAnimation != null) {
                                mNoLikeBtn.setVisibility(View.GONE);
                                mNoLikeBtn.clearAnimation();
                                mLikeBtn.setVisibility(View.VISIBLE);
                                mLikedAnimation.start();

                                // The delayed task checks isFinishing and re-checks
                                // mLikedAnimation because onDestroy may have run and nulled it in
                                // the meantime.
                                UIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            if (mLikedAnimation != null) {
                                                mLikedAnimation.stop();
                                            }
                                            if (mDomain.isLiked()) {
                                                mLikeBtn.setImageDrawable(
                                                        getResources().getDrawable(R.drawable.interactivite_like_anim_9));
                                            } else {
                                                mLikeBtn.setVisibility(View.INVISIBLE);
                                                mNoLikeBtn.setVisibility(View.VISIBLE);
                                                mNoLikeBtn.startAnimation(mNoLikedAnimation);
                                            }
                                        }
                                    }
                                }, 800);
                            }

                            mLikeCountView.setVisibility(View.VISIBLE);
                            mLikeCountView.setText(String.valueOf(domain.getLikeTotal()));
                        }
                    }
                });
    }

    /**
     * Hides title, action bar and danmaku together; the danmaku GONE state is what the
     * single-touch toggles read as "hidden".
     */
    @Override
    public void hidInteractiveDetailView() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setVisibility(View.GONE);
                        mActionView.setVisibility(View.GONE);
                        mDanmakuContainer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows all three overlay parts, undoing hidInteractiveDetailView.
     */
    @Override
    public void showInteractiveDetailView() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setVisibility(View.VISIBLE);
                        mActionView.setVisibility(View.VISIBLE);
                        mDanmakuContainer.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Assembles the input component into the container, moves its view into the bottom of
     * mInputContainer, and adds the emotion tool and the send button. The tools' names, "emotion"
     * and "send", are the event names handled by the processor below.
     */
    private void initInputContainer() {
        chatInputOpenComponent = new InputComponent();
        InputContract.Props props = new InputContract.Props();
        mContainer.assembleComponent(chatInputOpenComponent, props);
        View inputView = chatInputOpenComponent.getUIView();
        // The assembled view may already have a parent, and it must be detached before addView.
        if (inputView != null && inputView.getParent() instanceof ViewGroup) {
            ((ViewGroup) inputView.getParent()).removeView(inputView);
        }
        FrameLayout.LayoutParams flLp =
                new FrameLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        flLp.gravity = Gravity.BOTTOM;
        inputView.setLayoutParams(flLp);
        mInputContainer.addView(inputView);

        ChatInputItemVO expressionToolVO; // 表情
        expressionToolVO =
                new ChatInputItemVO(2, "emotion",
                        IChatInputView.ChatInputPosition.RIGHTIN);
        // Both icon strings are looked up by name; an unknown name returns id 0, and getString(0)
        // then throws.
        int emojiLight = getStringIdByName("emoji_light");
        int keyboardLight = getStringIdByName("keyboard_light");
        expressionToolVO.setTitle(
                Env.getApplication().getString(emojiLight), Env.getApplication().getString(keyboardLight));
        expressionToolVO.setIconUrl(
                Env.getApplication().getString(emojiLight), Env.getApplication().getString(keyboardLight));
        chatInputOpenComponent.addChatInputTool(expressionToolVO);

        String titl = getResources().getString(R.string.alimp_chat_input_item_send);
        ChatInputItemVO sendButton =
                new ChatInputItemVO(1, "send",
                        IChatInputView.ChatInputPosition.RIGHT);
        sendButton.setTitle(titl, titl);
        sendButton.setContentDescription(titl, titl);
        sendButton.setIconUrl(SchemeInfo.wrapRes(R.drawable.wx_common_btn_bg),
                SchemeInfo.wrapRes(R.drawable.wx_common_btn_bg));
        // The send button gets a fixed 48 by 30 size and the same resource background for both
        // states.
        sendButton.setSize(48, 30);
        chatInputOpenComponent.addChatInputTool(sendButton);
        // The processor is kept across calls; handled events return true and stop there, and all
        // others bubble on through super.
        if (eventProcessor == null) {
            eventProcessor = new EventProcessor() {
                @Override
                public boolean handleEvent(BubbleEvent<?> event) {
                    if (TextUtils.equals(event.name, "emotion")) {
                        handleExpressionButton(event);
                        return true;
                    } else if (TextUtils.equals(event.name, "click_expression")) {
                        handleExpressionClick(event);
                        return true;
                    } else if (TextUtils.equals(event.name, "event.message.inputStop")) {
                        // When the input component reports input stopped, only the container is
                        // hidden; the text is not cleared here.
                        mInputContainer.setVisibility(View.GONE);
                        return true;
                    } else if (TextUtils.equals(event.name, "send")) {
                        // The draft is trimmed, so input that is empty or only whitespace sends
                        // nothing. For example, "  hi " is sent as "hi".
                        String content = chatInputOpenComponent.getInputText().toString().trim();
                        if (!TextUtils.isEmpty(content) && mDomain != null) {
                            UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "ChatInteractDetail_Comment",
                                    null, null);
                            mDomain.onSendComment(content);
                        }
                        return true;
                    }
                    return super.handleEvent(event);
                }
            };
        }
        chatInputOpenComponent.setDispatchParent(eventProcessor);
    }

    /**
     * Resolves a string resource named with the uik_icon_ prefix in the application package; it
     * returns 0 when no such resource exists.
     */
    private int getStringIdByName(String name) {
        return Env.getApplication()
                .getResources()
                .getIdentifier(
                        "uik_icon_" + name, "string", Env.getApplication().getPackageName());
    }

}
