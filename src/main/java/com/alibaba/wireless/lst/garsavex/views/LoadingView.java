/*
 * Loading indicator that appears only after a delay. show() posts a runnable that makes the view
 * visible after showDelay milliseconds, and hide() cancels that runnable, so loads shorter than
 * the delay never show the indicator. When GarsaVex provides a card view factory that returns a
 * view, that view replaces the layout's progress bar and the factory animates it while it is
 * visible.
 */
package com.alibaba.wireless.lst.garsavex.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.garsavex.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public class LoadingView extends FrameLayout {

    public GarsaVex.CardViewFactory mLoadingViewCallback;
    public View contentView;

    /**
     * Delay in milliseconds before the indicator appears.
     */
    public int showDelay = 300;
    /**
     * Bound to the looper of the constructing thread; postDelayed and removeCallbacks must use
     * this same instance.
     */
    public Handler handler = new Handler();
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
            if (contentView != null && mLoadingViewCallback != null) {
                mLoadingViewCallback.startAnimation(contentView);
            }
        }
    };

    public LoadingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoadingView(@NonNull Context context,
                       @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(@NonNull Context context,
                       @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        FrameLayout.inflate(context, R.layout.garsavex_layout_loading_view, this);

        // Starts hidden; only showRunnable makes it visible.
        setVisibility(GONE);

        mLoadingViewCallback = GarsaVex.getCardViewFactory();
        if (mLoadingViewCallback != null) {
            contentView = mLoadingViewCallback.createView(getContext());
            if (contentView != null) {
                // The custom view takes the place of the default progress bar and fills the whole
                // layout.
                findViewById(R.id.progress_bar).setVisibility(GONE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(contentView, params);
            }
        }
    }


    /**
     * Only affects show() calls made afterwards.
     */
    public void setLag(int lag) {
        showDelay = lag;
    }

    public void show() {
        // Calling show twice before the delay posts the runnable twice; a single hide() removes
        // every pending copy.
        handler.postDelayed(showRunnable, showDelay);
    }

    public void hide() {
        handler.removeCallbacks(showRunnable);
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        if (contentView != null && mLoadingViewCallback != null) {
            mLoadingViewCallback.stopAnimation(contentView);
        }
    }
}
