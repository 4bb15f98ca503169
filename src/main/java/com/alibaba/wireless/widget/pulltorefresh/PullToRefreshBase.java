package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

/**
 * A vertical container around one refreshable view (a scroll view or a list) with a loading layout
 * above and below it. Pulling past the view's top (mode 1), its bottom (mode 2) or either (mode 3)
 * drags the loading layout into sight; releasing past its height starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int MANUAL_REFRESHING = 3;

    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    public static final int MODE_BOTH = 3;

    /** Pull distance over drag distance: a drag of 2f px moves the header f px. */
    public float FRICTION = 2.0f;

    public int touchSlop;
    public float initialMotionY;
    public float lastMotionX;
    public float lastMotionY;
    public boolean isBeingDragged = false;

    public int state = PULL_TO_REFRESH;
    public int mode = MODE_PULL_DOWN_TO_REFRESH;
    public int currentMode;

    public boolean disableScrollingWhileRefreshing = true;
    public boolean showViewWhileRefreshing = true;
    public boolean isPullToRefreshEnabled = true;

    public T mRefreshableView;
    public LoadingLayout headerLayout;
    public LoadingLayout footerLayout;
    public int headerHeight;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnRefreshListener onRefreshListener;
    public SmoothScrollRunnable currentSmoothScrollRunnable;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract boolean isReadyForPullDown();

    public abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final int getMode() {
        return mode;
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    public final int getState() {
        return state;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final int getHeaderHeight() {
        return headerHeight;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final void setShowViewWhileRefreshing(boolean showView) {
        showViewWhileRefreshing = showView;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final boolean isPullToRefreshEnabled() {
        return isPullToRefreshEnabled;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        isPullToRefreshEnabled = enable;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        if (state != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll);
            state = MANUAL_REFRESHING;
        }
    }

    public void setPullLabel(String pullLabel, int mode) {
        if (null != headerLayout && (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (null != footerLayout && (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel, int mode) {
        if (null != headerLayout && (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (null != footerLayout && (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    public void setReleaseLabel(String releaseLabel, int mode) {
        if (null != headerLayout && (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (null != footerLayout && (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    /**
     * Puts another loading layout in the footer's place (modes 2 and 3 only).
     */
    public void setFooterLayout(LoadingLayout layout) {
        if (layout == null || (mode != MODE_PULL_UP_TO_REFRESH && mode != MODE_BOTH)) {
            return;
        }
        if (footerLayout != null) {
            removeView(footerLayout);
        }
        footerLayout = layout;
        addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        measureView(footerLayout);
        headerHeight = Math.max(headerHeight, footerLayout.getMeasuredHeight());
        updateUIForMode();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == RELEASE_TO_REFRESH && null != onRefreshListener) {
                        setRefreshingInternal(true);
                        onRefreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float dy = y - lastMotionY;
                    final float yDiff = Math.abs(dy);
                    final float xDiff = Math.abs(event.getX() - lastMotionX);
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullDown()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_DOWN_TO_REFRESH;
                            }
                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= -0.0001f && isReadyForPullUp()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_UP_TO_REFRESH;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    /**
     * Back to the pull state: labels reset and the header scrolled away.
     */
    public void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (null != headerLayout) {
            headerLayout.reset();
        }
        if (null != footerLayout) {
            footerLayout.reset();
        }
        smoothScrollTo(0);
    }

    public void setRefreshingInternal(boolean doScroll) {
        state = REFRESHING;
        if (null != headerLayout) {
            headerLayout.refreshing();
        }
        if (null != footerLayout) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            if (showViewWhileRefreshing) {
                smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
            } else {
                smoothScrollTo(0);
            }
        }
    }

    public final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    public final void smoothScrollTo(int y) {
        if (null != currentSmoothScrollRunnable) {
            currentSmoothScrollRunnable.stop();
        }
        if (getScrollY() != y) {
            currentSmoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
            if (y == 0 && smoothToZeroDelay > 0) {
                handler.postDelayed(currentSmoothScrollRunnable, smoothToZeroDelay);
            } else {
                handler.post(currentSmoothScrollRunnable);
            }
        }
    }

    /** Milliseconds before the scroll back to rest (y 0) starts; 0 starts it at once. */
    public long smoothToZeroDelay;

    public void setSmoothToZeroDelay(long delay) {
        this.smoothToZeroDelay = delay;
    }

    public void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);

        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, a);
            addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, a);
            addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            headerHeight = footerLayout.getMeasuredHeight();
        }
        a.recycle();

        updateUIForMode();
    }

    public void addRefreshableView(Context context, T refreshableView) {
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * The loading layouts sit outside the visible area: a negative top padding hides the header and
     * a negative bottom padding the footer.
     */
    public final void updateUIForMode() {
        switch (mode) {
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }
    }

    public final void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec = p.height > 0
                ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Moves the header by the pulled distance over FRICTION and flips the labels when the pull
     * passes the header's height. Returns whether the header moved.
     */
    public final boolean pullEvent() {
        final int newHeight;
        final int oldHeight = getScrollY();
        switch (currentMode) {
            case MODE_PULL_UP_TO_REFRESH:
                newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
                break;
        }
        setHeaderScroll(newHeight);

        if (newHeight != 0) {
            LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                if (layout != null) {
                    layout.releaseToRefresh();
                }
                return true;
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                if (layout != null) {
                    layout.pullToRefresh();
                }
                return true;
            }
        }
        return oldHeight != newHeight;
    }

    public final boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullUp();
            case MODE_BOTH:
                return isReadyForPullUp() || isReadyForPullDown();
            default:
                return false;
        }
    }

    /**
     * Scrolls this view from one y to another over 190 ms.
     */
    public final class SmoothScrollRunnable implements Runnable {
        static final int ANIMATION_DURATION_MS = 190;
        static final int ANIMATION_FPS = 1000 / 60;

        public final Interpolator interpolator = new DecelerateInterpolator();
        public final int scrollToY;
        public final int scrollFromY;
        public final Handler handler;
        public boolean continueRunning = true;
        public long startTime = -1;
        public int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            this.handler = handler;
            this.scrollFromY = fromY;
            this.scrollToY = toY;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((scrollFromY - scrollToY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = scrollFromY - deltaY;
                setHeaderScroll(currentY);
            }
            if (continueRunning && scrollToY != currentY) {
                handler.postDelayed(this, ANIMATION_FPS);
            }
        }

        public void stop() {
            continueRunning = false;
            handler.removeCallbacks(this);
        }
    }
}
