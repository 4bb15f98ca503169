package com.alibaba.wireless.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.wireless.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail pages' pull-to-refresh scroll view: a pull down from the top past the header's height
 * turns the label to "release" and releasing refreshes; the inner scroll view reports its offset
 * and the start and end of a touch to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshScrollViewTest {

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10f, y, 0);
    }

    @Test
    public void pullingDownPastTheHeaderAndReleasingRefreshes() {
        Context context = RuntimeEnvironment.getApplication();
        PullToRefreshScrollView view = new PullToRefreshScrollView(context, PullToRefreshBase.MODE_BOTH);
        assertNotNull(view.getHeaderLayout());
        assertNotNull(view.getFooterLayout());
        assertTrue(view.getHeaderHeight() > 0);
        assertEquals(context.getString(R.string.pull_to_refresh_pull_label), view.getHeaderLayout().headerText.getText().toString());

        final List<String> refreshed = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed.add("refresh");
            }
        });
        float pull = view.getHeaderHeight() * view.FRICTION + 200;

        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        assertTrue(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100)));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100 + pull));
        assertEquals(PullToRefreshBase.RELEASE_TO_REFRESH, view.getState());
        assertEquals(context.getString(R.string.pull_to_refresh_release_label), view.getHeaderLayout().headerText.getText().toString());

        view.onTouchEvent(event(MotionEvent.ACTION_UP, 100 + pull));
        assertEquals(1, refreshed.size());
        assertTrue(view.isRefreshing());
        assertEquals(context.getString(R.string.pull_to_refresh_refreshing_label), view.getHeaderLayout().headerText.getText().toString());

        view.onRefreshComplete();
        assertEquals(PullToRefreshBase.PULL_TO_REFRESH, view.getState());
    }

    @Test
    public void aShortPullSpringsBackWithoutRefreshing() {
        Context context = RuntimeEnvironment.getApplication();
        PullToRefreshScrollView view = new PullToRefreshScrollView(context, PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
        assertNull(view.getFooterLayout());
        final List<String> refreshed = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed.add("refresh");
            }
        });
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        float slop = android.view.ViewConfiguration.get(context).getScaledTouchSlop() + 2;
        assertTrue(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, slop)));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, slop + 2));
        assertEquals(PullToRefreshBase.PULL_TO_REFRESH, view.getState());
        view.onTouchEvent(event(MotionEvent.ACTION_UP, slop + 2));
        assertTrue(refreshed.isEmpty());
        assertEquals(PullToRefreshBase.PULL_TO_REFRESH, view.getState());
    }

    @Test
    public void theInnerScrollViewReportsItsOffsetAndTouches() {
        Context context = RuntimeEnvironment.getApplication();
        PullToRefreshScrollView view = new PullToRefreshScrollView(context);
        final List<String> calls = new ArrayList<>();
        view.setScrollEventCallbacks(new PullToRefreshScrollView.ScrollEventCallbacks() {
            @Override
            public void onScrollChanged(int offset) {
                calls.add("scroll " + offset);
            }

            @Override
            public void onScrollStart() {
                calls.add("start");
            }

            @Override
            public void onScrollEnd() {
                calls.add("end");
            }
        });
        ScrollView scrollView = view.getRefreshableView();
        View content = new View(context);
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 800);

        scrollView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400));
        scrollView.scrollTo(0, 300);
        scrollView.onTouchEvent(event(MotionEvent.ACTION_UP, 100));

        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("scroll 300"));
        assertEquals("end", calls.get(calls.size() - 1));
    }
}
