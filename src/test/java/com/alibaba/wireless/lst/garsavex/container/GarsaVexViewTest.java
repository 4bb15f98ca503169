package com.alibaba.wireless.lst.garsavex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yoyo.UISrvProtocolEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.garsavex.loader.ScriptLoader;
import d.c.f.b1.g.view.ViewFactory;
import io.reactivex.Observable;

/**
 * A yoyo interaction of type "garsavex" becomes a GarsaVexView that loads its script; a script that
 * cannot be loaded reaches the view's LoadCallback as an error. The cards the template manager
 * creates are stacked (header, body, footer) or floated (flow) in the view.
 */
@RunWith(RobolectricTestRunner.class)
public class GarsaVexViewTest {

    private Context context;
    private int flags;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ApplicationInfo info = context.getApplicationInfo();
        flags = info.flags;
        // Remote scripts are read only by debuggable builds.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ScriptLoader.remoteSource = null;
    }

    @After
    public void tearDown() {
        context.getApplicationInfo().flags = flags;
        ScriptLoader.remoteSource = null;
    }

    private static Map<String, Object> attrs(String type, String url) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", type);
        attrs.put("url", url);
        return attrs;
    }

    @Test
    public void garsaVexInteractionLoadsItsScriptAndReportsAFailedLoad() throws Exception {
        ScriptLoader.remoteSource = new ScriptLoader.RemoteSource() {
            @Override
            public Observable<String> load(String name) {
                return Observable.error(new IOException("offline: " + name));
            }
        };
        UISrvProtocolEvent event = new UISrvProtocolEvent();
        event.messageId = "m1";

        View view = ViewFactory.INSTANCE.createView(context, attrs("garsavex", "yoyo/card.js"), event).toBlocking().first();

        assertTrue(view instanceof GarsaVexView);
        GarsaVexView garsaVexView = (GarsaVexView) view;
        assertEquals("yoyo/card.js", garsaVexView.getPath());
        final List<String> errors = new ArrayList<>();
        garsaVexView.setCallback(new GarsaVexView.LoadCallback() {
            @Override
            public void showLoading(boolean b) {
            }

            @Override
            public void onReady() {
                errors.add("ready");
            }

            @Override
            public void onError(String errorMsg) {
                errors.add(errorMsg);
            }
        });
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
        assertEquals("offline: yoyo/card.js", errors.get(0));
    }

    @Test
    public void otherInteractionTypesGiveNoGarsaVexView() {
        UISrvProtocolEvent event = new UISrvProtocolEvent();
        assertNull(ViewFactory.INSTANCE.createView(context, attrs("native", "x.js"), event));
        assertNull(ViewFactory.INSTANCE.createView(context, new HashMap<String, Object>(), event));
    }

    @Test
    public void cardsAreStackedAndFlowCardsFloat() {
        GarsaVexView view = GarsaVexView.newInstance(context, null, null);
        View header = new View(context);
        View body = new View(context);
        View footer = new View(context);
        View flow = new View(context);
        JSONObject flowParams = new JSONObject();
        flowParams.put("gravity", "rightBottom");

        view.mListener.onItemCreated(body, GarsaVexTplManager.TemplateItem.Position.BODY, null);
        view.mListener.onItemCreated(footer, GarsaVexTplManager.TemplateItem.Position.FOOTER, null);
        view.mListener.onItemCreated(header, GarsaVexTplManager.TemplateItem.Position.HEADER, null);
        view.mListener.onItemCreated(flow, GarsaVexTplManager.TemplateItem.Position.FLOW, flowParams);

        assertSame(view.mHeaderLayout, header.getParent());
        assertSame(view.mContentLayout, body.getParent());
        assertSame(view.mFooterLayout, footer.getParent());
        assertSame(view.mFlowLayout, flow.getParent());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) flow.getLayoutParams()).gravity);

        GarsaVexTplManager.TemplateItem removed = new GarsaVexTplManager.TemplateItem();
        removed.view = body;
        view.mListener.onCardRemoved(removed);
        assertNull(body.getParent());

        view.mListener.clearViews();
        assertEquals(0, view.mHeaderLayout.getChildCount() + view.mFooterLayout.getChildCount() + view.mFlowLayout.getChildCount());
    }
}
