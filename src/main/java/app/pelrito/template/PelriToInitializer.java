/*
 * Sets up both template engines: it stores the context, fills the application holder, hooks
 * activity destruction, opens the template database, builds a DinamicX configuration from widget,
 * data-parser and event-handler arrays keyed by long ids, and starts the engine with it. It then
 * registers expression parsers, views and event handlers by string name with the older Dinamic
 * engine. Extra entries placed in the three static maps are merged into the configuration, so they
 * must be set before init5 runs. The initialized flag turns later calls into no-ops only after a
 * run that finished without a DinamicException.
 */
package app.pelrito.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.holder.AppHolder;
import app.dinamic.component.DinamicComponent;
import dx.parser.expr.ComparePickParser;
import dx.parser.expr.SpannableConcatParser;
import dx.parser.expr.DateFormatParser;
import dx.parser.expr.CommaListParser;
import dx.parser.expr.MapParser;
import dx.parser.expr.TimestampFormatParser;
import dx.parser.expr.SpanStyleParser;
import dx.parser.expr.ConcatParser;
import dx.parser.expr.TernaryParser;
import app.pelrito.parser.functions.ArrayDataParser;
import app.pelrito.parser.functions.BooleanDataParser;
import app.pelrito.parser.functions.ByteDataParser;
import app.pelrito.parser.functions.CharDataParser;
import app.pelrito.parser.functions.ColorDataParser;
import app.pelrito.parser.functions.DoubleDataParser;
import app.pelrito.parser.functions.FloatDataParser;
import app.pelrito.parser.functions.IntegerDataParser;
import app.pelrito.parser.functions.ListDataParser;
import app.pelrito.parser.functions.ListValueDataParser;
import app.pelrito.parser.functions.LongDataParser;
import app.pelrito.parser.functions.MapDataParser;
import app.pelrito.parser.functions.NumberDataParser;
import app.pelrito.parser.functions.ObjectDataParser;
import app.pelrito.parser.functions.ObjectValueDataParser;
import app.pelrito.parser.functions.ShortDataParser;
import app.pelrito.parser.functions.ShortValueDataParser;
import app.pelrito.parser.functions.SizeDataParser;
import app.pelrito.parser.functions.StringDataParser;
import app.pelrito.widgets.ImageWidget;
import app.pelrito.widgets.IconFontWidget;
import app.pelrito.widgets.LottieWidget;
import app.pelrito.widgets.ProgressWidget;
import app.pelrito.widgets.QRImageWidget;
import app.pelrito.widgets.RoundWidget;
import app.pelrito.widgets.ScrollableWidget;
import app.pelrito.widgets.ShapeWidget;
import app.pelrito.widgets.TextWidget;
import app.pelrito.widgets.TimerWidget;
import app.pelrito.widgets.VideoWidget;
import app.dynamicx.events.AddListEventHandler;
import app.dynamicx.events.ClickTrackEventHandler;
import app.dynamicx.events.CopyToClipboardEventHandler;
import app.dynamicx.events.DelayedEventHandler;
import app.dynamicx.events.ExposureTrackEventHandler;
import app.dynamicx.events.FinishPageEventHandler;
import app.dynamicx.events.ListExposeEventHandler;
import app.dynamicx.events.OpenUrlEventHandler;
import app.dynamicx.events.PhotoAlbumHandler;
import app.dynamicx.events.PostDataEventHandler;
import app.dynamicx.events.RefreshDataEventHandler;
import app.dynamicx.events.ReloadDataEventHandler;
import app.dynamicx.events.ScrollEndHandler;
import app.dynamicx.events.SetDsTemplateEventHandler;
import app.dynamicx.events.SetListEventHandler;
import app.dynamicx.events.TextClampHandler;
import app.dynamicx.events.TextInputHandler;
import app.dynamicx.events.ToastEventHandler;
import app.dynamicx.events.TrackPageHandler;
import app.dynamicx.events.UpdateDataEventHandler;
import app.dynamicx.events.UpdateRootDataEventHandler;
import app.dynamicx.events.TrackEventHandler;
import app.dinamic.event.AlertEventHandler;
import app.dinamic.event.ClipboardCopyHandler;
import app.dinamic.event.CloseActivityHandler;
import app.dinamic.event.ConfirmDialogHandler;
import app.dinamic.event.DataConfirmHandler;
import app.dinamic.event.DispatchEventHandler;
import app.dinamic.event.LegacyEventHandler;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.turbox.ext.action3.DXEventHandlerActionRequest;
import com.alibaba.wireless.lst.turbox.ext.action3.DXEventHandlerConfirmRequest;
import com.alibaba.wireless.lst.turbox.ext.action3.DXEventHandlerMtopRequest;
import com.alibaba.wireless.lst.turbox.ext.dinamic.view3.DXFlipRollViewWidgetNode;
import com.alibaba.wireless.lst.turbox.ext.dinamic.views.DIconFontViewConstructor;
import com.alibaba.wireless.lst.turbox.ext.dinamic.views.DLottieConstructor;
import com.alibaba.wireless.lst.turbox.ext.dinamic.views.LImageViewConstructor;
import com.alibaba.wireless.lst.turbox.ext.dinamic.views.LstTextViewConstructor;
import com.alibaba.wireless.lst.turbox.ext.dinamic.views.ScrollViewConstructor;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.DXTemplateDBManager;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import trade.sku.dx.handler.ExposeValuesEventHandler;
import trade.sku.dx.handler.OfferCountEventHandler;
import trade.sku.dx.handler.PropertySelectEventHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * dinamicx的初始化总入口
 */
public class PelriToInitializer {

  /**
   * Set at the start of every init5 attempt, even one that later fails. getAppContext returns it,
   * and it is the context AliDinamicX.init receives.
   */
  public static Context appContext = null;

  /**
   * Set true only as the last step of init5. A run that throws DinamicException leaves it false,
   * and the next init5 call redoes the whole setup.
   */
  public static boolean initialized = false;

  /**
   * Kept apart from initialized so that a retried init5 does not register the activity lifecycle
   * callbacks a second time on the same Application.
   */
  private static boolean lifecycleRegistered = false;

  public static Map<Long, IDXEventHandler> getEventHandlerMap() {
    return eventHandlerMap;
  }

  /**
   * Replaces the map reference. configureBuilder copies the entries into a new array while init5
   * runs, so changing or replacing the map after that does not alter what the engine received.
   */
  public static void setEventHandlerMap(Map<Long, IDXEventHandler> eventHandlerMap) {
    PelriToInitializer.eventHandlerMap = eventHandlerMap;
  }

  public static Map<Long, IDXBuilderWidgetNode> getWidgetNodeMap() {
    return widgetNodeMap;
  }

  /**
   * Same timing rule as setEventHandlerMap: set it before init5.
   */
  public static void setWidgetNodeMap(Map<Long, IDXBuilderWidgetNode> widgetNodeMap) {
    PelriToInitializer.widgetNodeMap = widgetNodeMap;
  }

  public static Map<Long, IDXDataParser> getDataParserMap() {
    return dataParserMap;
  }

  /**
   * Same timing rule as setEventHandlerMap: set it before init5.
   */
  public static void setDataParserMap(Map<Long, IDXDataParser> dataParserMap) {
    PelriToInitializer.dataParserMap = dataParserMap;
  }

  public static Map<Long, IDXEventHandler> eventHandlerMap;

  public static Map<Long, IDXBuilderWidgetNode> widgetNodeMap;

  public static boolean isTestMode() {
    return testMode;
  }

  public static void setTestMode(boolean testMode) {
    PelriToInitializer.testMode = testMode;
  }

  /**
   * Passed to AliDinamicX.init and sent as the test parameter on every template request
   * TemplateLoader builds, so it should be set before init5 and before templates load.
   */
  public static boolean testMode = false;

  public static Map<Long, IDXDataParser> dataParserMap;

  public static Context getAppContext() {
    return appContext;
  }


  /**
   * A context that is not an Application still becomes appContext and starts the engine, but it
   * neither fills AppHolder nor registers the destroy hook.
   */
  public static void init5(Context context) {
    if (initialized){
      return;
    }

    try {
      appContext = context;
      // Fills AppHolder only when nothing is stored there yet, so an Application set earlier
      // elsewhere is kept.
      if (AppHolder.getApplication() == null && appContext instanceof Application) {
        AppHolder.setApplication(((Application) appContext));
      }
      if (appContext instanceof Application && !lifecycleRegistered) {
        lifecycleRegistered = true;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

          @Override
          public void onActivityDestroyed(Activity act) {
            // Removes DinamicComponent's router entry for the activity being destroyed; the other
            // lifecycle callbacks do nothing.
            if (act != null) {
              DinamicComponent.removeRouter(act);
            }
          }

          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

          }

          @Override
          public void onActivityStarted(Activity activity) {

          }

          @Override
          public void onActivityResumed(Activity activity) {

          }

          @Override
          public void onActivityPaused(Activity activity) {

          }

          @Override
          public void onActivityStopped(Activity activity) {

          }

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

          }
        });
      }

      // 创建dinamicx数据库
      DXTemplateDBManager.getInstance().init(context, "pelrito");

      // The template database is opened before this. The builder must be filled by
      // configureBuilder before AliDinamicX.init consumes it, because the maps travel on the
      // builder rather than being registered afterwards.
      DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();

      configureBuilder(builder);

      AliDinamicX.init(getAppContext(), builder, isTestMode());

      // 注册表达式插件、视图与事件处理器
      registerParsersAndViews();

      // Reached only when the database, engine start and registrations have all completed. A
      // DinamicException from any step jumps to the catch with the flag still false.
      initialized = true;
    } catch (DinamicException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds three arrays keyed by long ids, one each for widget nodes, data parsers and event
   * handlers, and attaches them to the builder. Each array starts with built-in entries and then
   * copies in the matching static map. A put on an existing key replaces the value, so a caller
   * entry with the same key replaces the built-in one.
   */
  public static void configureBuilder(DXGlobalInitConfig.Builder builder) {
    DXLongSparseArray widgetNodes = new DXLongSparseArray(10);

    // These three keys are computed from a name with DXHashUtil.hash; the remaining entries use
    // literal long keys.
    widgetNodes.put(DXHashUtil.hash("XIconFont"), new IconFontWidget());
    widgetNodes.put(DXHashUtil.hash("LSLottie"), new LottieWidget.Builder());
    widgetNodes.put(DXHashUtil.hash("LSQRImage"), new QRImageWidget.Builder());

    widgetNodes
        .put(-676474610327601642L, new ScrollableWidget.Builder());

    widgetNodes.put(-6858840903790594708L, new ProgressWidget());
    widgetNodes.put(444773404280587444L, new ShapeWidget.Builder());
    widgetNodes.put(-4465011186249855797L, new DXFlipRollViewWidgetNode());
    widgetNodes.put(3307414197001491560L, new RoundWidget.Builder());

    widgetNodes.put(-4694842846400260528L, new TimerWidget.Builder());
    widgetNodes.put(753635364417813512L, new TextWidget.Builder());
    widgetNodes.put(5788905532784996315L, new VideoWidget.Builder());
    widgetNodes.put(-2859518159474911626L, new ImageWidget.Builder());

    // Merges caller widgets after the built-ins. For example, a widgetNodeMap entry with key
    // 753635364417813512L replaces TextWidget.Builder in this array.
    if (!CollectionUtils.isEmptyMap(widgetNodeMap)) {
      Iterator iterator = widgetNodeMap.entrySet().iterator();

      while (iterator.hasNext()) {
        Entry entry = (Entry) iterator.next();
        // Null keys are skipped; values are copied without a check.
        if (entry.getKey() != null) {
          widgetNodes.put((Long) entry.getKey(), (IDXBuilderWidgetNode) entry.getValue());
        }
      }
    }

    builder.withDxWidgetMap(widgetNodes);
    // Data parsers follow the same pattern: built-ins first, then dataParserMap, which overrides
    // any matching key.
    DXLongSparseArray dataParsers = new DXLongSparseArray(10);

    dataParsers.put(4730602580214849585L, new ArrayDataParser());
    dataParsers.put(2034719065983598412L, new StringDataParser());
    dataParsers.put(-632784335579724350L, new ColorDataParser());
    dataParsers.put(523333449L, new IntegerDataParser());
    dataParsers.put(3822203794210074490L, new FloatDataParser());
    dataParsers.put(-2551057843602058579L, new LongDataParser());
    dataParsers.put(37901723414L, new SizeDataParser());
    dataParsers.put(35873965760L, new MapDataParser());
    dataParsers.put(-3390819002142334329L, new ObjectDataParser());
    dataParsers.put(7201529884942804344L, new ListDataParser());
    dataParsers.put(-7430158076636684727L, new NumberDataParser());
    dataParsers.put(-1385689483008418569L, new DoubleDataParser());
    dataParsers.put(-3868911591858555995L, new BooleanDataParser());
    dataParsers.put(-5950180124142862199L, new ByteDataParser());
    dataParsers.put(-4288096152859993237L, new CharDataParser());
    dataParsers.put(4783895106239938126L, new ShortDataParser());
    dataParsers.put(3521874935911495258L, new ListValueDataParser());
    dataParsers.put(4581911100739723602L, new ShortValueDataParser());
    dataParsers.put(7757824387432672843L, new ObjectValueDataParser());

    if (!CollectionUtils.isEmptyMap(dataParserMap)) {
      Iterator iterator = dataParserMap.entrySet().iterator();

      while (iterator.hasNext()) {
        Entry entry = (Entry) iterator.next();
        if (entry.getKey() != null) {
          dataParsers.put((Long) entry.getKey(), (IDXDataParser) entry.getValue());
        }
      }
    }

    builder.withDxDataParserMap(dataParsers);
    // Event handlers differ in order: the built-ins put before the merge can be replaced by
    // eventHandlerMap, but the three put after it cannot.
    DXLongSparseArray eventHandlers = new DXLongSparseArray(10);
    eventHandlers.put(-8980716284168935948L, new DXEventHandlerActionRequest());
    eventHandlers.put(-2064629372420284315L, new DXEventHandlerConfirmRequest());
    eventHandlers.put(-8053491455135314494L, new OpenUrlEventHandler());
    eventHandlers.put(7532476064482811112L, new CopyToClipboardEventHandler());
    eventHandlers.put(17468903157255L, new PostDataEventHandler());
    eventHandlers.put(7062561434371384406L, new SetListEventHandler());
    eventHandlers.put(526909383L, new UpdateDataEventHandler());
    eventHandlers.put(-9197106123087802060L, new DXEventHandlerMtopRequest());
    eventHandlers.put(-4790707899880601027L, new DelayedEventHandler());
    eventHandlers.put(4449171802169051878L, new ToastEventHandler());
    eventHandlers.put(-3765539277089161266L, new AddListEventHandler());
    eventHandlers.put(-3756822370948931239L, new ListExposeEventHandler());
    eventHandlers.put(6454351963276986773L, new UpdateRootDataEventHandler());
    eventHandlers.put(3882981494769417913L, new FinishPageEventHandler());
    eventHandlers.put(4564415311301848186L, new ScrollEndHandler());
    eventHandlers.put(4914897749002810126L, new PhotoAlbumHandler());
    eventHandlers.put(-6777037888859675342L, new TextInputHandler());
    eventHandlers.put(-2585282582192422672L, new TextClampHandler());
    eventHandlers.put(-8321827733889954038L, new SetDsTemplateEventHandler());
    eventHandlers.put(-4501966506631929684L, new TrackPageHandler());
    eventHandlers.put(-3350878659816456828L, new ExposureTrackEventHandler());
    eventHandlers.put(6482719666753916428L, new ClickTrackEventHandler());
    // The SKU picker's template (SkuTurboDialog): no line gives their ids, so they take this build's own names.
    eventHandlers.put(DXHashUtil.hash("skuOfferCount"), new OfferCountEventHandler());
    eventHandlers.put(DXHashUtil.hash("skuPropertySelect"), new PropertySelectEventHandler());
    eventHandlers.put(DXHashUtil.hash("skuExposeValues"), new ExposeValuesEventHandler());


    if (!CollectionUtils.isEmptyMap(eventHandlerMap)) {
      Iterator iterator = eventHandlerMap.entrySet().iterator();

      while (iterator.hasNext()) {
        Entry entry = (Entry) iterator.next();
        if (entry.getKey() != null) {
          eventHandlers.put((Long) entry.getKey(), (IDXEventHandler) entry.getValue());
        }
      }
    }
    // These are put after the merge, so they win every key clash. For example, an eventHandlerMap
    // entry keyed 2950376783422011690L is overwritten here by RefreshDataEventHandler.
    eventHandlers.put(2950376783422011690L, new RefreshDataEventHandler());
    eventHandlers.put(-7251714315840271695L, new ReloadDataEventHandler());
    eventHandlers.put(-6726683075517188613L, new TrackEventHandler());
    builder.withDxEventHandlerMap(eventHandlers);
  }

   /**
    * Registers with the older Dinamic engine by string name rather than long id. Any
    * DinamicException propagates to init5, which leaves initialized false, so a retry registers
    * every name again.
    */
   public static void registerParsersAndViews() throws DinamicException {

       Dinamic.registerParser("concat2", new SpannableConcatParser());
       Dinamic.registerParser("strConcat", new ConcatParser());
       Dinamic.registerParser("span", new SpanStyleParser());
       Dinamic.registerParser("map", new MapParser());
       Dinamic.registerParser("date_fmt", new DateFormatParser());
       Dinamic.registerParser("price_fmt", new TimestampFormatParser());
       Dinamic.registerParser("compare", new ComparePickParser());
       Dinamic.registerParser("list", new CommaListParser());
       Dinamic.registerParser("ternary", new TernaryParser());


       Dinamic.registerView("TTextView", new LstTextViewConstructor());
       Dinamic.registerView("DIconFontView", new DIconFontViewConstructor());
       Dinamic.registerView("TScrollView", new ScrollViewConstructor());
       Dinamic.registerView("TImageView", new LImageViewConstructor());
       Dinamic.registerView("DLottieView", new DLottieConstructor());
       // A second view name for the same constructor type as DIconFontView, each name with its own
       // instance.
       Dinamic.registerView("TIconFontView", new DIconFontViewConstructor());

       Dinamic.registerEventHandler("confirm_request", new ConfirmDialogHandler());
       Dinamic.registerEventHandler("show_dialog", new AlertEventHandler());
       // open_url, openUrl and openurl all reach this handler class, each name with its own
       // instance. This is the app.dinamic.event class, not the DinamicX handler of the same
       // simple name keyed in configureBuilder.
       Dinamic.registerEventHandler("open_url", new app.dinamic.event.OpenUrlEventHandler());
       Dinamic.registerEventHandler("openUrl", new app.dinamic.event.OpenUrlEventHandler());
       Dinamic.registerEventHandler("copy_text", new ClipboardCopyHandler());
       // ut_click uses app.dinamic.event.TrackEventHandler, which is a different class from the
       // DinamicX TrackEventHandler keyed by long id in configureBuilder.
       Dinamic.registerEventHandler("ut_click", new app.dinamic.event.TrackEventHandler());
       Dinamic.registerEventHandler("action_request", new DataConfirmHandler());
       Dinamic.registerEventHandler("closePage", new CloseActivityHandler());
       Dinamic.registerEventHandler("openurl", new app.dinamic.event.OpenUrlEventHandler());
       Dinamic.registerEventHandler("exposeSpm", new LegacyEventHandler());
       Dinamic.registerEventHandler("event", new DispatchEventHandler());
    }
}
