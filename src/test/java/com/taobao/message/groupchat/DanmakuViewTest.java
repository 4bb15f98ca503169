package com.taobao.message.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.danmaku.view.DanmakuView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A danmaku shows its text, enters its container (listeners told) and leaves it when its time is
 * up (exit listeners told).
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuViewTest {

    @Test
    public void fixedDanmakuEntersAndLeaves() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        DanmakuView view = new DanmakuView(RuntimeEnvironment.getApplication());
        Danmaku danmaku = new Danmaku();
        danmaku.content = "Nice tea";
        danmaku.mode = Danmaku.Mode.top;
        view.setDanmaku(danmaku);
        assertEquals("Nice tea", view.mDanmakuText.getText().toString());
        assertEquals(Gravity.CENTER, view.getGravity());

        final List<String> seen = new ArrayList<>();
        view.addOnEnterListener(v -> seen.add("enter"));
        view.addOnExitListener(v -> seen.add("exit"));
        view.show(container, 2000);
        assertSame(container, view.getParent());
        assertEquals(1, seen.size());

        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals("[enter, exit]", seen.toString());
    }
}
