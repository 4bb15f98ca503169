/*
 * Registers three kinds of extensions with the engine router in one preview callback: widget
 * builders, data parsers and event handlers. Each kind is first registered from a fixed list in
 * the code and then from the matching map that PelriToInitializer exposes. Entries from those maps
 * come after the built-ins of their kind and skip a null key. The method keeps no state of its
 * own: every call builds new instances and touches only the router and the initializer maps.
 */
package com.alibaba.wireless.lst.turbox.features;

import com.alibaba.wireless.lst.turbox.ext.action3.DXEventHandlerActionRequest;
import com.alibaba.wireless.lst.turbox.ext.action3.DXEventHandlerConfirmRequest;
import com.alibaba.wireless.lst.turbox.ext.action3.DXEventHandlerMtopRequest;
import com.alibaba.wireless.lst.turbox.ext.dinamic.view3.DXFlipRollViewWidgetNode;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.preview.DXTemplatePreviewActivity;

import app.dynamicx.events.UpdateDataEventHandler;
import app.dynamicx.events.TrackEventHandler;
import app.core.lib.turbox.engine.dinamic.component.parser.StringDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.FloatDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.NumberDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.ListDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.ShortDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.SizeDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.IntegerDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.BooleanDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.CharDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.ColorDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.ObjectDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.ArrayDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.LongDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.DoubleDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.MapDataParser;
import app.core.lib.turbox.engine.dinamic.component.parser.ByteDataParser;
import app.core.lib.turbox.engine.dinamic.component.widget.LottieWidget;
import app.core.lib.turbox.engine.dinamic.component.widget.QRImageWidget;
import app.core.lib.turbox.engine.dinamic.component.widget.ScrollableWidget;
import app.core.lib.turbox.engine.dinamic.component.widget.ImageWidget;
import app.core.lib.turbox.engine.dinamic.component.widget.TextWidget;
import app.core.lib.turbox.engine.dinamic.component.widget.ProgressWidget;
import app.core.lib.turbox.engine.dinamic.component.widget.IconFontWidget;
import app.dynamicx.events.FinishPageEventHandler;
import app.dynamicx.events.CopyToClipboardEventHandler;
import app.dynamicx.events.PostDataEventHandler;
import app.dynamicx.events.SetListEventHandler;
import app.dynamicx.events.DelayedEventHandler;
import app.dynamicx.events.ToastEventHandler;
import app.dynamicx.events.AddListEventHandler;
import app.dynamicx.events.ClickTrackEventHandler;
import app.dynamicx.events.ListExposeEventHandler;
import app.dynamicx.events.OpenUrlEventHandler;
import app.dynamicx.events.ExposureTrackEventHandler;
import app.dynamicx.events.RefreshDataEventHandler;
import app.dynamicx.events.ReloadDataEventHandler;
import app.dynamicx.events.UpdateRootDataEventHandler;
import app.dynamicx.events.ScrollEndHandler;
import app.pelrito.template.PelriToInitializer;
import app.util2.CollectionUtils;

import java.util.Map;

/**
 * Sets up the PelriTo preview engine with the app's widgets, data parsers and event handlers, so
 * that templates previewed here resolve the same names.
 */
public class TurboXPreview implements DXTemplatePreviewActivity.DXPreviewInterface {

    /**
     * Called through DXPreviewInterface with the preview's router. Nothing is returned, so the
     * result is only what the router keeps from these calls.
     */
    @Override
    public void previewEngineDidInitialized(DinamicXEngineRouter engineRouter) {
        // 注册Widget
        engineRouter.registerWidget(DXHashUtil.hash("XIconFont"), new IconFontWidget.Builder());
        // Like the icon font widget above, these two keys are computed at run time by
        // DXHashUtil.hash from the readable names passed in.
        engineRouter.registerWidget(DXHashUtil.hash("LSLottie"), new LottieWidget.Builder());
        engineRouter.registerWidget(DXHashUtil.hash("LSQRImage"), new QRImageWidget.Builder());
        // From here on the widget keys are long literals written straight into the code rather
        // than hashed from a name. Each one has to equal the key that templates look up, and
        // nothing here derives or checks it.
        engineRouter.registerWidget(-676474610327601642L, new ScrollableWidget.Builder());
        engineRouter.registerWidget(-6858840903790594708L, new ProgressWidget.Builder());
        engineRouter.registerWidget(753635364417813512L, new TextWidget.Builder());
        engineRouter.registerWidget(-2859518159474911626L, new ImageWidget.Builder());
        // This builder comes from the ext.dinamic.view3 package, while the other built-in widget
        // builders come from the engine component widget package.
        engineRouter.registerWidget(-4465011186249855797L, new DXFlipRollViewWidgetNode.Builder());
        // Extra widgets from PelriToInitializer are registered after the built-in ones, so an
        // entry with the same key replaces the one registered above, provided the router keeps the
        // last registration.
        if (!CollectionUtils.isEmptyCollection(PelriToInitializer.getWidgetNodeMap())) {
            // The initializer map is fetched twice, once for the emptiness check and again to loop
            // over it. Every non-null key is registered in the map's own iteration order.
            for (Map.Entry<Long, IDXBuilderWidgetNode> entry : PelriToInitializer.getWidgetNodeMap().entrySet()) {
                // Entries with a null key are dropped. The value is not checked, so a null builder
                // under a real key is passed to the router unchanged.
                if (entry.getKey() != null)
                engineRouter.registerWidget(entry.getKey(), entry.getValue());
            }
        }

        // 注册DataParser
        engineRouter.registerDataParser(4730602580214849585L, new ArrayDataParser());
        // Every built-in data parser is keyed by a literal long. As with the widgets, each key
        // must match what the templates use, and none is computed from a name here.
        engineRouter.registerDataParser(2034719065983598412L, new StringDataParser());
        engineRouter.registerDataParser(-632784335579724350L, new BooleanDataParser());
        engineRouter.registerDataParser(523333449L, new IntegerDataParser());
        engineRouter.registerDataParser(3822203794210074490L, new DoubleDataParser());
        engineRouter.registerDataParser(-2551057843602058579L, new LongDataParser());
        engineRouter.registerDataParser(37901723414L, new SizeDataParser());
        engineRouter.registerDataParser(35873965760L, new MapDataParser());
        engineRouter.registerDataParser(-3390819002142334329L, new ObjectDataParser());
        engineRouter.registerDataParser(7201529884942804344L, new ListDataParser());
        // Two different keys each get their own NumberDataParser instance, so data tagged with
        // either key is parsed by the same class.
        engineRouter.registerDataParser(-7430158076636684727L, new NumberDataParser());
        engineRouter.registerDataParser(-1385689483008418569L, new NumberDataParser());
        engineRouter.registerDataParser(-4288096152859993237L, new FloatDataParser());
        engineRouter.registerDataParser(4783895106239938126L, new ShortDataParser());
        engineRouter.registerDataParser(3521874935911495258L, new ByteDataParser());
        engineRouter.registerDataParser(4581911100739723602L, new CharDataParser());
        engineRouter.registerDataParser(7757824387432672843L, new ColorDataParser());
        // Extra parsers follow the same pattern as the widgets. They are registered after the
        // built-ins, so a repeated key reaches the router a second time with the initializer's
        // parser.
        if (!CollectionUtils.isEmptyCollection(PelriToInitializer.getDataParserMap())) {
            for (Map.Entry<Long, IDXDataParser> entry : PelriToInitializer.getDataParserMap().entrySet()) {
                // A null key is skipped here too; a null parser value is not filtered out.
                if (entry.getKey() != null)
                engineRouter.registerDataParser(entry.getKey(), entry.getValue());
            }
        }

        // 注册EventHandler
        engineRouter.registerEventHandler(-8980716284168935948L, new DXEventHandlerActionRequest());
        // The first two handlers and the request handler below come from the ext.action3 package.
        // All the other built-in handlers come from the app's events package, and every handler
        // key is a literal long.
        engineRouter.registerEventHandler(-2064629372420284315L, new DXEventHandlerConfirmRequest());
        engineRouter.registerEventHandler(-8053491455135314494L, new OpenUrlEventHandler());
        engineRouter.registerEventHandler(7532476064482811112L, new CopyToClipboardEventHandler());
        engineRouter.registerEventHandler(17468903157255L, new PostDataEventHandler());
        engineRouter.registerEventHandler(7062561434371384406L, new SetListEventHandler());
        engineRouter.registerEventHandler(526909383L, new UpdateDataEventHandler());
        engineRouter.registerEventHandler(-9197106123087802060L, new DXEventHandlerMtopRequest());
        engineRouter.registerEventHandler(-4790707899880601027L, new DelayedEventHandler());
        engineRouter.registerEventHandler(4449171802169051878L, new ToastEventHandler());
        engineRouter.registerEventHandler(-3765539277089161266L, new AddListEventHandler());
        engineRouter.registerEventHandler(-3756822370948931239L, new ListExposeEventHandler());
        engineRouter.registerEventHandler(6454351963276986773L, new UpdateRootDataEventHandler());
        engineRouter.registerEventHandler(3882981494769417913L, new FinishPageEventHandler());
        engineRouter.registerEventHandler(4564415311301848186L, new ScrollEndHandler());
        engineRouter.registerEventHandler(2950376783422011690L, new RefreshDataEventHandler());
        engineRouter.registerEventHandler(-7251714315840271695L, new ReloadDataEventHandler());
        engineRouter.registerEventHandler(-6726683075517188613L, new TrackEventHandler());
        engineRouter.registerEventHandler(-3350878659816456828L, new ExposureTrackEventHandler());
        engineRouter.registerEventHandler(6482719666753916428L, new ClickTrackEventHandler());
        // The handler map is applied last, after every built-in handler, so its entries are the
        // final registrations made for their keys in this callback.
        if (!CollectionUtils.isEmptyCollection(PelriToInitializer.getEventHandlerMap())) {
            for (Map.Entry<Long, IDXEventHandler> entry : PelriToInitializer.getEventHandlerMap().entrySet()) {
                // As for widgets and parsers, only the key is checked for null before the handler
                // is passed on.
                if (entry.getKey() != null)
                engineRouter.registerEventHandler(entry.getKey(), entry.getValue());
            }
        }
    }
}
