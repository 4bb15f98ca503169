package com.taobao.android.dinamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserAbs;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserDXVersionGreaterThanOrEqualTo;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserFloor;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserRound;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The template engine: its own expression functions are reached by their ids, handlers
 * registered on a router are found through a render's runtime context, and a view is only made
 * for a template that has been downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DinamicXEngineTest {

    private final DinamicXEngine engine = new DinamicXEngineRouter(new DXEngineConfig.Builder(null).build()).getEngine();

    private Object eval(long id, Object... args) {
        IDXDataParser parser = engine.getDataParser(id);
        return parser.evalWithArgs(args, null);
    }

    @Test
    public void builtInFunctionsEvaluateByTheirIds() {
        assertEquals(5L, eval(DXDataParserAbs.DX_PARSER_ABS, "-5"));
        assertEquals(2.5, eval(DXDataParserAbs.DX_PARSER_ABS, "-2.5"));
        assertEquals(2.0, eval(DXDataParserFloor.DX_PARSER_FLOOR, 2.7));
        assertEquals(-2.0, eval(DXDataParserRound.DX_PARSER_ROUND, "-2.5"));
        // wrong argument count or text fall back to 0
        assertEquals(0L, eval(DXDataParserFloor.DX_PARSER_FLOOR, "x"));
        assertEquals(0L, eval(DXDataParserAbs.DX_PARSER_ABS));
    }

    @Test
    public void versionCheckIsTrueForTheEngineVersionOrAnOlderOne() {
        long id = DXDataParserDXVersionGreaterThanOrEqualTo.DX_PARSER_DXVERSION_GREATERTHANOREQUALTO;
        assertEquals(true, eval(id, "3.6.3.3"));
        assertEquals(true, eval(id, "3.5.9.9"));
        assertEquals(false, eval(id, "3.6.10.0"));
        assertEquals(true, eval(id, "3.6.3.3-beta"));
        assertEquals(false, eval(id, "3.6.3"));
    }

    @Test
    public void handlerRegisteredOnTheRouterIsFoundThroughTheRenderContext() {
        final Object[] seen = new Object[1];
        DXAbsEventHandler handler = new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
                seen[0] = args[0];
            }
        };
        engine.registerEventHandler(42L, handler);
        DXRootView root = new DXRootView(RuntimeEnvironment.getApplication());
        DXRuntimeContext ctx = new DXRuntimeContext(engine);
        ctx.setRootView(root);
        assertSame(handler, ctx.getEventHandlerWithId(42L));
        ctx.getEventHandlerWithId(42L).handleEvent(new DXEvent(1), new Object[]{"go"}, ctx);
        assertEquals("go", seen[0]);
        assertEquals(null, ctx.getEventHandlerWithId(43L));
    }

    @Test
    public void viewIsMadeOnlyForADownloadedTemplate() {
        DXTemplateItem item = new DXTemplateItem();
        item.name = "never_downloaded";
        item.version = 1;
        DXResult<DXRootView> result = engine.createView(RuntimeEnvironment.getApplication(), null, item);
        assertTrue(result.hasError());
        assertFalse(engine.renderTemplate(new DXRootView(RuntimeEnvironment.getApplication()), null).hasError());
    }
}
