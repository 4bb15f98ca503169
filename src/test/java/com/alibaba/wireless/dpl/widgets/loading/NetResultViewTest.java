package com.alibaba.wireless.dpl.widgets.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading / error / retry overlay that pages and the Weex container show over their content. */
@RunWith(RobolectricTestRunner.class)
public class NetResultViewTest {

    private Application app;
    private NetResultView view;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        view = new NetResultView(app);
    }

    @Test
    public void errorWithoutMessageShowsTheReloadTextAndAllowsRetry() {
        view.onError();
        assertTrue(view.isStateError());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(app.getString(R.string.common_error_click_to_reload), view.textView.getText().toString());
        assertTrue(view.clickRetry());
    }

    @Test
    public void errorWithItsOwnMessageIsNotRetryable() {
        view.onError("No goods here", 0);
        assertEquals("No goods here", view.textView.getText().toString());
        assertEquals(View.GONE, view.icon.getVisibility());
        assertFalse(view.clickRetry());
    }

    @Test
    public void loadingThenSuccessHidesTheView() {
        view.onLoading();
        assertEquals(NetResultView.STATE_LOADING, view.state);
        assertEquals(View.VISIBLE, view.loadingView.getVisibility());
        view.onSuccess();
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isStateError());
    }

    @Test
    public void anMtopErrorShowsTheServerDescription() {
        view.onThrowable(new MtopError.Error("FAIL_SYS_TIMEOUT", "Please try again later"));
        assertEquals("Please try again later", view.textView.getText().toString());
        view.onThrowable(new IllegalStateException("boom"));
        assertTrue(view.clickRetry());
    }
}
