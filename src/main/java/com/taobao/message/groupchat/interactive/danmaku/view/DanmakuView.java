/*
 * Shows one bullet-comment item, an avatar plus text, that either scrolls horizontally across its
 * parent or sits centered, and removes itself after a delay. Callers bind an item with setDanmaku,
 * optionally add enter and exit listeners, then call show. show adds the view to the parent and
 * starts a Scroller-driven horizontal scroll that computeScroll advances each frame. It then fires
 * the enter listeners at once and posts a task that hides the view, fires the exit listeners and
 * detaches it. restore clears the listeners and scroll offset so the same instance can be bound
 * and shown again.
 */
package com.taobao.message.groupchat.interactive.danmaku.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.danmaku.DanmakuListener;
import com.taobao.message.groupchat.interactive.danmaku.OnEnterListener;
import com.taobao.message.groupchat.interactive.danmaku.OnExitListener;
import com.taobao.message.groupchat.interactive.danmaku.ScreenUtil;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class DanmakuView extends RelativeLayout {

    /**
     * Avatar URL used when the item has no avatar of its own, whether null or empty.
     */
    public static final String DANMAKU_VIEW_DEFAULT_HEAD =
        "https://gw.alicdn.com/tfs/TB1G0eFckWE3KVjSZSyXXXocXXa-144-144.png";

    public TextView mDanmakuText;
    public TUrlImageView mDanmakuImage;

    public DanmakuListener mListenerInfo;

    /**
     * Duration in milliseconds from the most recent show call; both Scroller and postDelayed read
     * durations in milliseconds.
     */
    public int mDuration;

    public Danmaku mDanmaku;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view; show uses it to schedule removal.
     */
    public Handler mHandler = new Handler();

    /**
     * Created lazily by smoothScrollTo with a linear interpolator so the scroll speed stays
     * constant.
     */
    public Scroller mScroller;

    public Animation mFirstAnimation;

    /**
     * Distance in pixels the content starts shifted right of its resting position: screen width
     * for a normal scroll, screen width divided by postTime for a first showing.
     */
    public int scrollLength;

    public DanmakuView(Context context) {
        super(context);
        createView(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Inflates the layout straight into this view, caches the text and avatar children, has the
     * image loader crop avatars into a circle, and prepares the pop-out animation played on first
     * showings.
     */
    private void createView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.danmaku_view, this, true);
        mDanmakuText = findViewById(R.id.tv_danmaku_text);
        mDanmakuImage = findViewById(R.id.iv_danmaku_image);

        PhenixOptions phenixOptions = new PhenixOptions();
        CropCircleBitmapProcessor circleBitmapProcessor = new CropCircleBitmapProcessor(70, Color.WHITE);
        phenixOptions.bitmapProcessors(circleBitmapProcessor);
        mDanmakuImage.setPhenixOptions(phenixOptions);
        mFirstAnimation = AnimationUtils.loadAnimation(context, R.anim.danmaku_pop_out);
        // Fill-after keeps the view in the animation's final state once it ends instead of
        // snapping back.
        mFirstAnimation.setFillEnabled(true);
        mFirstAnimation.setFillAfter(true);
        mFirstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Undoes what show's delayed task leaves behind (GONE, scrolled) and drops listeners, so the
     * view can be bound with setDanmaku and shown again without old callbacks firing.
     */
    public void restore(){
        clearOnEnterListeners();
        clearOnExitListeners();
        setVisibility(VISIBLE);
        setScrollX(0);
        setScrollY(0);
    }

    public void setDanmaku(Danmaku danmaku) {
        mDanmaku = danmaku;
        mDanmakuText.setText(danmaku.content);
        // TextUtils.isEmpty is true for null as well as an empty string, so both fall back to the
        // default avatar.
        mDanmakuImage.setImageUrl(TextUtils.isEmpty(danmaku.avatar) ? DANMAKU_VIEW_DEFAULT_HEAD : danmaku.avatar);
        // Top and bottom items are centered; every other mode is scrolled by show and laid out
        // from the start edge.
        switch (danmaku.mode) {
            case top:
            case bottom:
                setGravity(Gravity.CENTER);
                break;
            default:
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    public Danmaku getDanmaku() {
        return mDanmaku;
    }

    /**
     * Requires setDanmaku first, since mDanmaku.mode is read here; duration is in milliseconds.
     */
    public void show(final ViewGroup parent, int duration) {
        this.mDuration = duration;
        int postTime = 0;
        switch (mDanmaku.mode) {
            default:
                postTime = showScrollDanmaku(parent, duration);
                break;
            case bottom:
            case top:
                postTime = 0;
                showFixedDanmaku(parent, duration);
                break;
        }
        // Enter listeners run synchronously, after the view has already been added to the parent.
        if (hasOnEnterListener()) {
            for (OnEnterListener listener : getListenerInfo().mOnEnterListeners) {
                listener.onEnter(this);
            }
        }
        // Delay: fixed items and later scrolls return postTime 0 and wait the full duration; a
        // first scroll with postTime 2 and duration 6000 waits 3000, the same time its shortened
        // scroll takes. Inside the task the view is hidden and exit listeners run while it is
        // still attached, before removal.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                if (hasOnExitListener()) {
                    for (OnExitListener listener : getListenerInfo().mOnExitListener) {
                        listener.onExit(DanmakuView.this);
                    }
                }
                parent.removeView(DanmakuView.this);
            }
        }, postTime > 0 ? duration / postTime : duration);
    }

    /**
     * duration is not used here; the item stays still and only show's delayed task ends it.
     */
    private void showFixedDanmaku(ViewGroup parent, int duration) {
        setGravity(Gravity.CENTER);
        parent.addView(this);
    }

    /**
     * Returns the divisor show uses for its removal delay: 1 to 4 for an item's first showing, 0
     * otherwise.
     */
    private int showScrollDanmaku(ViewGroup parent, int duration) {
        int parentWidth = ScreenUtil.getScreenWidth();
        int viewWidth = getViewWidth();

        int postTime = 0;

        // isFirst is cleared so only one showing per Danmaku gets the shortened entrance.
        if (mDanmaku.isFirst) {
            mDanmaku.isFirst = false;
            // nextInt(5) yields 0 to 4, and 0 becomes 3, so the divisor is never zero. Example:
            // screen width 1080 and postTime 3 give scrollLength 360, so the content starts
            // shifted 360 px right and scrolls out in duration/3 ms.
            postTime = new Random().nextInt(5);
            postTime = postTime == 0 ? 3 : postTime;

            scrollLength = parentWidth / postTime;
            // A negative scroll X shifts the content right; the later scroll to viewWidth moves it
            // left until its whole width is out of view.
            scrollTo(-scrollLength, 0);

            parent.addView(this);
            smoothScrollTo(viewWidth, 0, duration / postTime);

            if (mFirstAnimation != null) {
                startAnimation(mFirstAnimation);
            }
        } else {
            // Later showings start a full screen width to the right and take the whole duration to
            // cross.
            scrollLength = parentWidth;
            scrollTo(-parentWidth, 0);

            parent.addView(this);
            smoothScrollTo(viewWidth, 0, duration);
        }
        return postTime;
    }

    /**
     * Only configures the Scroller from the current offset; the movement happens as computeScroll
     * consumes it during drawing.
     */
    private void smoothScrollTo(int destX, int destY, int duration) {
        if (mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int dx = destX - scrollX;
        int dy = destY - scrollY;
        mScroller.startScroll(scrollX, scrollY, dx, dy, duration);
    }

    /**
     * Called by the framework while drawing; each call jumps to the Scroller's current position
     * and requests another frame until the scroll finishes.
     */
    public void computeScroll() {
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public int getScrollLength() {
        return scrollLength;
    }

    /**
     * Measures with wrap-content values and returns the measured width, which showScrollDanmaku
     * uses as the end scroll X so the content leaves completely.
     */
    public int getViewWidth() {
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return getMeasuredWidth();
    }

    /**
     * 控制监听器管理
     */

    public void addOnEnterListener(OnEnterListener onEnterListener) {
        DanmakuListener danmakuListener = getListenerInfo();
        if (danmakuListener.mOnEnterListeners == null) {
            danmakuListener.mOnEnterListeners = new ArrayList<>();
        }

        // Duplicates are ignored, so adding the same listener twice still calls it once.
        if (!danmakuListener.mOnEnterListeners.contains(onEnterListener)) {
            danmakuListener.mOnEnterListeners.add(onEnterListener);
        }
    }

    public boolean hasOnEnterListener() {
        List<OnEnterListener> onEnterListeners = getListenerInfo().mOnEnterListeners;
        if (onEnterListeners == null || onEnterListeners.size() == 0) {
            return false;
        }
        return true;
    }

    public void addOnExitListener(OnExitListener onExitListener) {
        DanmakuListener danmakuListener = getListenerInfo();
        if (danmakuListener.mOnExitListener == null) {
            // A copy-on-write list lets exit listeners add or remove listeners while show's task
            // iterates it, without a ConcurrentModificationException.
            danmakuListener.mOnExitListener = new CopyOnWriteArrayList<>();
        }

        if (!danmakuListener.mOnExitListener.contains(onExitListener)) {
            danmakuListener.mOnExitListener.add(onExitListener);
        }
    }

    public boolean hasOnExitListener() {
        List<OnExitListener> onExitListeners = getListenerInfo().mOnExitListener;
        if (onExitListeners == null || onExitListeners.size() == 0) {
            return false;
        }
        return true;
    }

    public void clearOnEnterListeners() {
        DanmakuListener danmakuListener = getListenerInfo();
        if (danmakuListener.mOnEnterListeners != null && danmakuListener.mOnEnterListeners.size() != 0) {
            danmakuListener.mOnEnterListeners.clear();
        }
    }

    public void clearOnExitListeners() {
        DanmakuListener danmakuListener = getListenerInfo();
        if (danmakuListener.mOnExitListener != null &&danmakuListener.mOnExitListener.size() != 0){
            danmakuListener.mOnExitListener.clear();
        }
    }

    /**
     * Lazily created holder for both listener lists; every listener method goes through it, so
     * mListenerInfo is never read as null.
     */
    private DanmakuListener getListenerInfo() {
        if (mListenerInfo == null) {
            mListenerInfo = new DanmakuListener();
        }
        return mListenerInfo;
    }

}
