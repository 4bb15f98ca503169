package app.dynamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.IDXEventHandler;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dynamicx.events.TextClampHandler;
import app.pelrito.template.PelriToInitializer;
import dx.event.data.RangeEvent;

/**
 * A number picker's value is clamped into its bounds before the value handler gets it, keyed by
 * the template's argument. A copy event that names only the text copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextClampHandlerTest {

    static class Recorder extends DXAbsEventHandler {
        Map<String, String> values;

        @Override
        @SuppressWarnings("unchecked")
        public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
            values = (Map<String, String>) args[0];
        }
    }

    private static RangeEvent picked(int value, int min, int max) {
        RangeEvent event = new RangeEvent(5288679823228297259L);
        event.length = value;
        event.row = min;
        event.column = max;
        return event;
    }

    @Test
    public void valueIsClampedIntoTheBoundsAndForwarded() {
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("p1").build());
        Recorder recorder = new Recorder();
        engine.registerEventHandler(6454351963276986773L, recorder);
        DXRuntimeContext context = new DXRuntimeContext(engine);

        RangeEvent above = picked(15, 1, 10);
        new TextClampHandler().handleEvent(above, new Object[]{"quantity"}, context);
        assertEquals("10", recorder.values.get("quantity"));
        assertEquals(10, above.length);

        new TextClampHandler().handleEvent(picked(0, 2, 10), new Object[]{"quantity"}, context);
        assertEquals("2", recorder.values.get("quantity"));
    }

    @Test
    public void withoutTheValueHandlerNothingIsForwarded() {
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("p1").build());
        Recorder recorder = new Recorder();
        RangeEvent event = picked(15, 1, 10);
        // Before DinamicX's start (PelriToInitializer) puts its value handler in the global map,
        // which an earlier test's page may have done.
        IDXEventHandler global = DXGlobalCenter.getGlobalEventHandlerMap().get(6454351963276986773L);
        DXGlobalCenter.getGlobalEventHandlerMap().remove(6454351963276986773L);
        try {
            new TextClampHandler().handleEvent(event, new Object[]{"quantity"}, new DXRuntimeContext(engine));
        } finally {
            if (global != null) {
                DXGlobalCenter.getGlobalEventHandlerMap().put(6454351963276986773L, global);
            }
        }
        assertNull(recorder.values);
        assertEquals(10, event.length);
    }

    @Test
    public void copyEventWithOnlyTheTextCopiesIt() {
        Application app = RuntimeEnvironment.getApplication();
        PelriToInitializer.init5(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("p1").build());
        DXRuntimeContext context = new DXRuntimeContext(engine);
        context.setContext(app);

        engine.getEventHandler(7532476064482811112L).handleEvent(null, new Object[]{"LST-20240518"}, context);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LST-20240518", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
