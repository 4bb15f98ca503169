package cargo.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.newcargo.dx.DxManager;
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxModel;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.card.EventKeys;
import app.core.sdk.dinamic.seriesoffer.SeriesOfferEvent;
import cargo.dx.event.CargoDxEventHandler;
import cargo.dx.event2.DxSourceFilter;
import cargo.dx.parser.RichTextArrayParser;

/**
 * The cart's DX hooks: a template event reaches the cart renderer whose row raised it, and the
 * rich-text parser joins its entries into one styled text.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoDxHandlersTest {

    private final List<CargoDxEvent> received = new ArrayList<>();
    private DxManager renderer;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        renderer = new DxManager(new DxModel());
        renderer.registerMatcher(CargoDxEvent.class, new DxSourceFilter());
        renderer.registerListener(CargoDxEvent.class, received::add);
    }

    @After
    public void tearDown() {
        renderer.destroy();
    }

    private DXRuntimeContext rowContext(String eventSource) throws Exception {
        DXRootView root = new DXRootView(app);
        JSONObject data = new JSONObject();
        data.put(EventKeys.eventSourceKey, eventSource);
        Method setData = DXRootView.class.getDeclaredMethod("setData", JSONObject.class);
        setData.setAccessible(true);
        setData.invoke(root, data);
        DXRuntimeContext context = new DXRuntimeContext(null);
        context.setContext(app);
        context.setRootView(root);
        return context;
    }

    @Test
    public void templateEventReachesTheRendererOfItsRow() throws Exception {
        SeriesOfferEvent numChange = new SeriesOfferEvent(7L);
        new CargoDxEventHandler().handleEvent(numChange, new Object[]{"changeNum", "3"},
                rowContext(renderer.getInstanceKey()));
        // A row of another renderer and an event without a name reach nobody.
        new CargoDxEventHandler().handleEvent(numChange, new Object[]{"changeNum", "4"}, rowContext("other"));
        new CargoDxEventHandler().handleEvent(numChange, new Object[]{null, "5"},
                rowContext(renderer.getInstanceKey()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        CargoDxEvent event = received.get(0);
        assertEquals("changeNum", event.getEventName());
        assertEquals(Integer.valueOf(3), event.parseArgsAsInt());
        assertSame(numChange, event.getNumChangeEvent());
        assertSame(app, event.getContext());
    }

    @Test
    public void moreArgumentsArriveAsOneListAndOnlyTheNameAsAPlainObject() throws Exception {
        DXRuntimeContext context = rowContext(renderer.getInstanceKey());
        new CargoDxEventHandler().handleEvent(new SeriesOfferEvent(1L), new Object[]{"select", "a", "b"}, context);
        new CargoDxEventHandler().handleEvent(new SeriesOfferEvent(1L), new Object[]{"close"}, context);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals(java.util.Arrays.asList("a", "b"), received.get(0).getArgs());
        assertEquals(Object.class, received.get(1).getArgs().getClass());
    }

    @Test
    public void richTextArrayJoinsItsEntriesWithHighlightedParams() throws Exception {
        JSONObject data = JSON.parseObject("{\"richTextArray\":[{\"format\":\"满{0}减{1}\",\"params\":[\"100\",\"10\"]},"
                + "\"skip\",{\"format\":\"包邮\",\"params\":[]}],\"fontSize\":\"12\",\"fontColor\":\"#333333\","
                + "\"highlightFontSize\":\"14\",\"highlightFontColor\":\"#FF0000\"}");
        DXRuntimeContext context = new DXRuntimeContext(null);
        context.setContext(app);

        SpannableStringBuilder text = (SpannableStringBuilder) new RichTextArrayParser()
                .evalWithArgs(new Object[]{data}, context);

        // No "space" given: each map entry is followed by one blank; the non-map entry adds nothing.
        assertEquals("满100减10 包邮 ", text.toString());
        boolean highlighted = false;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.RED && text.getSpanStart(span) == 1 && text.getSpanEnd(span) == 4) {
                highlighted = true;
            }
        }
        assertTrue(highlighted);
        assertNotNull(new RichTextArrayParser().evalWithArgs(new Object[]{new JSONObject()}, context));
    }

    @Test
    public void aParamWithADollarSignIsShownAsItIs() throws Exception {
        JSONObject data = JSON.parseObject("{\"richTextArray\":[{\"format\":\"立减{0}\",\"params\":[\"$5\"]}],"
                + "\"fontSize\":\"12\",\"fontColor\":\"#333333\",\"highlightFontSize\":\"14\",\"highlightFontColor\":\"#FF0000\"}");
        DXRuntimeContext context = new DXRuntimeContext(null);
        context.setContext(app);

        SpannableStringBuilder text = (SpannableStringBuilder) new RichTextArrayParser()
                .evalWithArgs(new Object[]{data}, context);

        assertEquals("立减$5 ", text.toString());
    }
}
