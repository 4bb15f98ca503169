package com.taobao.monitor.impl.data.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.monitor.terminator.common.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shadow rule of page visibility: views with content cast their shadow on both axes, views
 * that overlap are counted once, and empty views count for nothing (taken off when asked).
 */
@RunWith(RobolectricTestRunner.class)
public class ShadowCalculatorTest {

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        Global.instance().setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void place(View child, int left, int width) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, 200);
        params.leftMargin = left;
        container.addView(child, params);
    }

    private float calculate(boolean minusInvalid) {
        container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 480, 800);
        return new ShadowCalculator(container, container, minusInvalid).calculate();
    }

    private TextView text(String value) {
        TextView view = new TextView(activity);
        view.setText(value);
        return view;
    }

    @Test
    public void overlappingViewsCastOneShadowAndEmptyViewsNone() {
        place(text("wide"), 0, 120);
        float one = calculate(true);
        assertTrue(one > 0f);

        container.removeAllViews();
        place(text("left"), 0, 80);
        place(text("right"), 40, 80);
        float overlapping = calculate(true);
        container.removeAllViews();
        place(text("whole"), 0, 120);
        assertEquals(calculate(true), overlapping, 0.0001f);

        container.removeAllViews();
        place(new ImageView(activity), 0, 120);
        assertEquals(0f, calculate(true), 0.0001f);
    }

    @Test
    public void anEmptyViewOverAFullOneIsTakenOffOnlyWhenAsked() {
        place(text("content"), 0, 120);
        place(new ImageView(activity), 0, 60);
        float kept = calculate(false);
        float minus = calculate(true);
        assertTrue(kept > minus);
    }
}
