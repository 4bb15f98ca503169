/*
 * Wraps a ScrollView for pull-to-refresh: a pull down is allowed only at the very top, and a pull
 * up only once the bottom of the first child is in view. An optional ScrollEventCallbacks gets the
 * vertical offset on each scroll change, a start signal on touch down, and an end signal on touch
 * up or cancel. The callbacks field is read when each event arrives, so it can be set after the
 * view is built.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    public ScrollEventCallbacks scrollCallbacks;
    public PullToRefreshScrollView(Context context) {
        super(context);
        setDisableScrollingWhileRefreshing(false);
    }
    
    public PullToRefreshScrollView(Context context,int mode) {
    	super(context, mode);
    	setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public boolean isReadyForPullDown() {
        // Only an offset of exactly 0 counts as the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullUp() {
        ScrollView scrollView = getRefreshableView();
        // Ready when the visible bottom reaches the child's bottom: with a height of 800 and a
        // child 2000 tall, scrollY must be at least 1200. With no child, pulling up is never
        // allowed.
        return scrollView.getChildAt(0) == null ? false : (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getChildAt(0).getHeight() >= 0);
    }

    public void setScrollEventCallbacks(ScrollEventCallbacks scrollCallbacks){
    	this.scrollCallbacks = scrollCallbacks;
    }

    @Override
    public ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs){

        	@Override
        	public int computeVerticalScrollRange() {
        		return super.computeVerticalScrollRange();
        	}
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if(scrollCallbacks != null){
					// Only the new vertical offset t is passed on.
					scrollCallbacks.onScrollChanged(t);
				}
			} 

        	@Override
        	public boolean onTouchEvent(MotionEvent event) {
        		// Listeners see the event before the ScrollView handles it. The return value comes
        		// from the ScrollView, so a listener cannot consume touches.
        		if(scrollCallbacks != null){
        			int action = event.getActionMasked(); 
        			switch(action){
        			case MotionEvent.ACTION_DOWN:
        				scrollCallbacks.onScrollStart();
        				break;
        			case MotionEvent.ACTION_UP:
        			case MotionEvent.ACTION_CANCEL:
        				scrollCallbacks.onScrollEnd();
        				break;
        			}
        		}
        		return super.onTouchEvent(event);
        	}
        };
        
        scrollView.setId(0);
        return scrollView;
    }
    
    public interface ScrollEventCallbacks {
    	void onScrollChanged(int offset);
    	
    	void onScrollStart();
    	void onScrollEnd();
    }
}
