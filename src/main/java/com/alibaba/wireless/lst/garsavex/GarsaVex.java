/*
 * Static bridge between the tiny script runtime and an Android host: init stores the host
 * services, then registers the native functions page scripts call, a call interceptor, a remote
 * config listener and the DX event handlers and parser. Each function finds its page through
 * extras on the Evaluator (context, layout, renderer, DX runtime context) and mostly returns null,
 * answering later by invoking a closure id through invokeClosure. UI work is posted to the main
 * looper by runOnMainThread, which resolves the context only when the action runs. Events travel
 * as local broadcasts and fan out to script listeners held weakly and to native EventListener2
 * instances kept per context.
 */
package com.alibaba.wireless.lst.garsavex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexBaseActivity;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexItemDecoration;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import app.garsavex.bridge.ErrorReporter;
import app.garsavex.bridge.PerfLogger;
import app.garsavex.host.ActivityWatcher;
import app.garsavex.host.ComponentManager;
import app.garsavex.host.WebPluginManager;
import app.dx.tiny.event.TinyScriptDataParser;
import app.dx.tiny.event.TinyScriptEventHandler;
import app.dx.tiny.event.GarsaVexEventHandler;
import app.garsavex.loader.PageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class GarsaVex {

    /**
     * Read by the log function on every call rather than captured, so the sink can be set or
     * replaced after init.
     */
    public static LogSink logSink;
    /**
     * Set by init; the UTLog, UTClick and UTExpose functions capture the sink passed to init as a
     * parameter instead of reading this field.
     */
    public static TrackingSink trackingSink;
    public static TimeProvider2 timeProvider;
    public static CardViewFactory cardViewFactory;
    public static String baseUrl = "https://market.shop.example";
    /**
     * Application context stored by init; the broadcast receiver, emitBroadcast and forced page
     * reloads all use it, so they need init to have run first.
     */
    public static Context appContext;

    /**
     * Maps a DX event class to the provider that turns such an event into parameters; filled by
     * registerEventParams and exposed through getDxEventParsers.
     */
    public static HashMap<Class<? extends DXEvent>, EventParamsProvider> dxEventParsers = new HashMap<>();

    /**
     * Native listeners per context as (event name, listener) pairs; every shown access locks the
     * map itself, and a context stays referenced here until removeEventListener empties its list.
     */
    public static HashMap<Context, List<Pair<String, EventListener2>>> listenersByContext = new HashMap<>();

    /**
     * In-memory store used by writeCache, readCache and removeCache when their memory flag is
     * true, and by putCache; it lives as long as the process and never reaches disk.
     */
    public static HashMap<String, String> cache = new HashMap<>();

    /**
     * A page counts as interrupted only when its evaluator resolves to an activity that is
     * finishing; a null evaluator, or one with no context or a non-activity context, is never
     * interrupted.
     */
    public static boolean isInterrupted(final Evaluator evaluator) {
        return isActivityFinishing(evaluator);
    }

    public static HashMap getCache() {
        return cache;
    }

    public static HashMap<Class<? extends DXEvent>, EventParamsProvider> getDxEventParsers() {
        return dxEventParsers;
    }

    /**
     * Registers executePlugin and a destroy listener that releases the components opened for an
     * activity; each call of this method adds another destroy listener.
     */
    public static void registerPluginFunctions() {
        ActivityWatcher.addDestroyListener(new ActivityWatcher.DestroyListener() {
            @Override
            public void onDestroyed(Activity activity) {
                ComponentManager.releaseComponents(activity);
            }
        });
        // The fourth argument is invoked with (true, result) or (false, errorMsg), and only when
        // it is a closure (Value.TYPE_CLOSURE).
        TinyScript.singleInstance().registerFunction("executePlugin", 4, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                // The context may be null when the evaluator carries none; it is passed to
                // ComponentManager as it is.
                Context ctx = getEvaluatorContext(evaluator);
                String bundle = values[0].stringVal;
                String pluginName = values[1].stringVal;
                // Unlike the bundle and plugin name, which use stringVal, the parameter goes
                // through toString, so any argument type reaches the plugin as text.
                String param = values[2].toString();
                // The callback holds the evaluator and the argument array strongly until it fires,
                // and it invokes the fourth argument's closure on whatever thread calls it.
                ComponentManager.openComponent(ctx, bundle, pluginName, param, new PluginExecutor.PluginCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (values[3].type == Value.TYPE_CLOSURE) {
                            invokeClosure(evaluator, values[3].closureId, new Args(true, result));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (values[3].type == Value.TYPE_CLOSURE) {
                            invokeClosure(evaluator, values[3].closureId, new Args(false, errorMsg));
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Same shape as registerPluginFunctions, but routed to WebPluginManager, with its own destroy
     * listener that releases the web plugins held for an activity.
     */
    public static void registerWVPluginFunctions() {
        ActivityWatcher.addDestroyListener(new ActivityWatcher.DestroyListener() {
            @Override
            public void onDestroyed(Activity activity) {
                WebPluginManager.releasePlugins(activity);
            }
        });
        TinyScript.singleInstance().registerFunction("executeWVPlugin", 4, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                Context ctx = getEvaluatorContext(evaluator);
                String bundle = values[0].stringVal;
                String pluginName = values[1].stringVal;
                String param = values[2].toString();
                WebPluginManager.executePlugin(ctx, bundle, pluginName, param, new PluginExecutor.PluginCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (values[3].type == Value.TYPE_CLOSURE) {
                            // The closure receives true and the result, mirroring executePlugin;
                            // onError below passes false and the message.
                            invokeClosure(evaluator, values[3].closureId, new Args(true, result));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (values[3].type == Value.TYPE_CLOSURE) {
                            invokeClosure(evaluator, values[3].closureId, new Args(false, errorMsg));
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Only activities of type GarsaVexBaseActivity are finished; a type of -1 finishes the activity
     * without setting a result.
     */
    public static void registerExitFunction() {
        TinyScript.singleInstance().registerFunction("exit", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                // An empty argument array does nothing at all, so the activity is not finished
                // either.
                if (values == null || values.length < 1) {
                    return null;
                }
                // Deferred to the main thread; the activity is resolved from the evaluator's
                // context only when the action runs, so it reflects the context at that moment.
                runOnMainThread(evaluator, new ContextAction() {
                    @Override
                    public void run(Context ctx) {
                        Activity activity = getActivity(ctx);
                        if (activity instanceof GarsaVexBaseActivity) {
                            // An undefined argument skips setResult, so the caller receives
                            // whatever result was set before, RESULT_CANCELED by default.
                            if (values[0].type != Value.TYPE_NONE) {
                                Intent intent = new Intent();
                                // The value's type code goes under "type" so the receiver knows
                                // which one of the typed extras to read; e.g. exit(3) gives type
                                // TYPE_INT plus the extra "int" holding 3.
                                intent.putExtra("type", values[0].type);
                                // Types not listed here, such as a closure, still get the type
                                // extra and RESULT_OK but carry no value extra.
                                switch (values[0].type) {
                                    case Value.TYPE_INT:
                                        intent.putExtra("int", values[0].intVal);
                                        break;
                                    case Value.TYPE_FLOAT:
                                        intent.putExtra("float", values[0].floatVal);
                                        break;
                                    case Value.TYPE_STRING:
                                        intent.putExtra("string", values[0].stringVal);
                                        break;
                                    case Value.TYPE_BOOL:
                                        intent.putExtra("bool", values[0].boolVal);
                                        break;
                                    // JSON arrays and objects travel as JSON text under "array"
                                    // and "json", so the receiver must parse them again.
                                    case Value.TYPE_JSON_ARRAY:
                                        intent.putExtra("array", values[0].jsonArray.toJSONString());
                                        break;
                                    case Value.TYPE_JSON:
                                        intent.putExtra("json", values[0].jsonVal.toJSONString());
                                        break;
                                }
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                            activity.finish();
                        }
                    }
                });
                return null;
            }
        });
    }

    public static void registerGetDataFunction() {
        TinyScript.singleInstance().registerFunction("getData", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // The data comes from the page's DX runtime context; a page without one makes
                // getData return null to the script.
                JSONObject data = getData(evaluator);
                if (data != null) {
                    return new Value(data);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Registers the page layout functions; each looks up the ILayout stored in the evaluator extra
     * and does nothing when the page has none. They call the layout directly on the calling
     * thread, not through runOnMainThread.
     */
    public static void registerLayoutFunctions() {
        TinyScript.singleInstance().registerFunction("setTitle", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 0) {
                    // setTitle and setTitleBackgroundColor pass stringVal as it is, while
                    // setStatusBarStyle and the later color setters convert their argument with
                    // toString.
                    layout.setTitle(values[0].stringVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setTitleBackgroundColor", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setTitleBackgroundColor(values[0].stringVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setTitleBarMenu", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 0) {
                    JSONArray array = values[0].jsonArray;
                    // When jsonArray is null the menu is left as it was; an empty array still
                    // calls setTitleBarMenu with an empty list.
                    if (array != null) {
                        ArrayList<String> items = new ArrayList<>();
                        for (int i = 0; i < array.size(); i++) {
                            // Each element becomes text through getString; e.g. [1, "share"] gives
                            // the items "1" and "share".
                            items.add(array.getString(i));
                        }
                        layout.setTitleBarMenu(items);
                    }
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setStatusBarStyle", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setStatusBarStyle(values[0].toString());
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setBackgroundColor", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setBackgroundColor(values[0].toString());
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setListBackgroundColor", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setListBackgroundColor(values[0].toString());
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setSpm", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values.length > 2) {
                    // The first two arguments are converted to text; the third is passed as its
                    // jsonVal, which becomes the parameter map of setSpm.
                    layout.setSpm(values[0].toString(), values[1].toString(), values[2].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setContentStyle", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 1) {
                    String option = values[0].stringVal;
                    // Any option other than "linear", "list" or "pager", including a missing one,
                    // falls back to SCROLL.
                    ILayout.ContentStyle contentStyle = ILayout.ContentStyle.SCROLL;
                    if ("linear".equals(option)) {
                        contentStyle = ILayout.ContentStyle.LINEAR;
                    } else if ("list".equals(option)) {
                        contentStyle = ILayout.ContentStyle.LIST;
                    } else if ("pager".equals(option)) {
                        contentStyle = ILayout.ContentStyle.PAGER;
                    }
                    // args is a field on a shared enum constant, so it stays on that constant
                    // across pages and calls until the next setContentStyle with the same style
                    // overwrites it.
                    contentStyle.args = values[1].jsonVal;
                    layout.setContentStyle(contentStyle);
                }
                return null;
            }
        });

        // The card functions share parseCardInfo, which reads name, url, version and data from the
        // first four arguments; the fifth declared argument is not read by any of them.
        TinyScript.singleInstance().registerFunction("addHeaderCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addHeaderCard(parseCardInfo(values));
                }
                return null;
            }
        });

        // addBodyCard and addContentCard both end in the layout's addContentCard, so the two
        // script names behave the same.
        TinyScript.singleInstance().registerFunction("addBodyCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addContentCard(parseCardInfo(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addContentCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addContentCard(parseCardInfo(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addFooterCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addFooterCard(parseCardInfo(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addListCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addListCard(parseCardInfo(values));
                }
                return null;
            }
        });

        // registerListCard ends in addListCard, the same as the addListCard function above.
        TinyScript.singleInstance().registerFunction("registerListCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addListCard(parseCardInfo(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setScrollableHeader", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.setScrollableHeader(parseCardInfo(values));
                }
                return null;
            }
        });

        // Takes no arguments; the layout decides what removal means when no scrollable header is
        // set.
        TinyScript.singleInstance().registerFunction("removeScrollableHeader", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.removeScrollableHeader();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addFlowCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.addFlowCard(parseCardInfo(values));
                }
                return null;
            }
        });

        // Both arguments are required; the page name goes through toString and the arguments
        // object through jsonVal.
        TinyScript.singleInstance().registerFunction("addPage", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 1) {
                    layout.addPage(values[0].toString(), values[1].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("removeCard", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    layout.removeCard(values[0].toString());
                }
                return null;
            }
        });

        // Removes by the alias text of the first argument, where removeCard above passes a card
        // id.
        TinyScript.singleInstance().registerFunction("removeCardByAlias", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    layout.removeCardByAlias(values[0].toString());
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("removeAllCards", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null) {
                    layout.removeAllCards();
                }
                return null;
            }
        });

        // The position index is narrowed from intVal to int; without a layout or an argument the
        // script gets the number 0 instead of a position object, so it must check the type it
        // receives.
        TinyScript.singleInstance().registerFunction("getHeaderCardPosition", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    JSONObject pos = layout.getHeaderCardPosition((int) values[0].intVal);
                    return new Value(pos);
                }
                return new Value(0);
            }
        });

        TinyScript.singleInstance().registerFunction("getContentCardPosition", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    JSONObject pos = layout.getContentCardPosition((int) values[0].intVal);
                    return new Value(pos);
                }
                return new Value(0);
            }
        });

        TinyScript.singleInstance().registerFunction("getListItemPositionOnScreen", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    JSONObject pos = layout.getListItemPositionOnScreen((int) values[0].intVal);
                    return new Value(pos);
                }
                return new Value(0);
            }
        });

        // Only the closure id string reaches the layout; a non-closure argument passes whatever
        // closureId that Value holds.
        TinyScript.singleInstance().registerFunction("setOnScrollListener", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    layout.setOnScrollListener(values[0].closureId);
                }
                return null;
            }
        });
    }

    /**
     * Logs the text of the first argument through the current logSink; log is also exempt from the
     * finishing-activity interceptor that init installs.
     */
    public static void registerLogFunction() {
        TinyScript.singleInstance().registerFunction("log", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (isArgsMissing(values, 1)) {
                    return null;
                }
                if (getLogSink() != null) {
                    getLogSink().log(values[0].toString());
                } else {
                    String s = values[0].toString();
                }
                return null;
            }
        });
    }

    /**
     * Registers the list rendering functions; each reads the ListRenderer from the evaluator
     * extra, calls it on the calling thread and does nothing when the page has no renderer.
     */
    public static void registerRenderFunctions() {
        TinyScript.singleInstance().registerFunction("render", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 3) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    // The alias is converted with toString, while the card data and list data are
                    // passed as jsonVal.
                    renderer.render(values[0].toString(), values[1].jsonVal, values[2].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("renderByAlias", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 3) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.renderByAlias(values[0].toString(), values[1].jsonVal, values[2].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("renderScrollableHeader", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.renderScrollableHeader(values[0].jsonVal);
                }
                return null;
            }
        });

        // Accepts two call shapes: (data, row, listData) adds to section -1, and (section, data,
        // row, listData) targets a section; e.g. addListItem(2, {...}, 5, []) adds to section 2 at
        // row 5. In both shapes the data may be an object or an array.
        TinyScript.singleInstance().registerFunction("addListItem", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 4) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    if (values[0].type == Value.TYPE_JSON) {
                        renderer.addListItem(-1, values[0].jsonVal, (int) values[1].intVal, values[2].jsonArray);
                    } else if (values[0].type == Value.TYPE_JSON_ARRAY) {
                        renderer.addListItem(-1, values[0].jsonArray, (int) values[1].intVal, values[2].jsonArray);
                    } else if (values[0].type == Value.TYPE_INT) {
                        // When the first argument is a section, a second argument that is neither
                        // an object nor an array adds nothing.
                        if (values[1].type == Value.TYPE_JSON) {
                            renderer.addListItem((int) values[0].intVal, values[1].jsonVal, (int) values[2].intVal, values[3].jsonArray);
                        } else if (values[1].type == Value.TYPE_JSON_ARRAY) {
                            renderer.addListItem((int) values[0].intVal, values[1].jsonArray, (int) values[2].intVal, values[3].jsonArray);
                        }
                    } else {
                        // Any other first argument, such as undefined, still calls the renderer,
                        // with section -1, null data, row 0 and null list data.
                        renderer.addListItem(-1, (JSONObject) null, 0, (JSONArray) null);
                    }
                }
                return null;
            }
        });

        // The second argument is the cache limit; a first argument that is neither an object nor
        // an array adds nothing to the cache.
        TinyScript.singleInstance().registerFunction("addListItemToCache", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    if (values[0].type == Value.TYPE_JSON) {
                        renderer.addListItemToCache(values[0].jsonVal, (int) values[1].intVal);
                    } else if (values[0].type == Value.TYPE_JSON_ARRAY) {
                        renderer.addListItemToCache(values[0].jsonArray, (int) values[1].intVal);
                    }
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("synchronizeListItemCache", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    // The boolean of the first argument is passed as addNow.
                    renderer.synchronizeListItemCache(values[0].boolVal);
                }
                return null;
            }
        });

        // The third argument defaults to true when it is null or undefined (Value.TYPE_NONE).
        TinyScript.singleInstance().registerFunction("updateListItem", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.updateListItem((int) values[0].intVal, values[1].jsonVal, values[2] == null || values[2].type == Value.TYPE_NONE || values[2].boolVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getCardData", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    // The alias is read from stringVal; the renderer's result is wrapped in a
                    // Value without a null check.
                    JSONObject json = renderer.getCardData(values[0].stringVal);
                    return new Value(json);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getListItem", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    JSONObject jsonObject = renderer.getListItem((int) values[0].intVal);
                    return new Value(jsonObject);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getListItems", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    JSONArray array = renderer.getListItems();
                    if (array != null) {
                        // The items are serialized to JSON text and wrapped through Value's
                        // (String, int) constructor with 1; a null array from the renderer gives
                        // the script null.
                        return new Value(array.toJSONString(), 1);
                    }
                }
                return null;
            }
        });

        // Builds a section header from a style object: sizes go through getPixelSize and colors
        // through getColor, and both give 0 when the style object is null; a context is needed for
        // the pixel conversion.
        TinyScript.singleInstance().registerFunction("addListHeader", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                Context context = getEvaluatorContext(evaluator);
                if (renderer != null && context != null) {
                    JSONObject headerObj = values[1].jsonVal;
                    GarsaVexItemDecoration.Header header = new GarsaVexItemDecoration.Header();
                    header.height = getPixelSize(context, headerObj, "height");
                    header.backgroundColor = getColor(headerObj, "backgroundColor");
                    header.text = headerObj.getString("text");
                    header.textColor = getColor(headerObj, "textColor");
                    header.textSize = getPixelSize(context, headerObj, "textSize");
                    header.textX = getPixelSize(context, headerObj, "paddingLeft");
                    getPixelSize(context, headerObj, "paddingTop");
                    getPixelSize(context, headerObj, "paddingRight");
                    getPixelSize(context, headerObj, "paddingBottom");
                    // valueOf is case-sensitive, so textGravity must match a Gravity constant name
                    // exactly; a missing or unknown name throws, is printed, and leaves gravity at
                    // the Header's initial value.
                    try {
                        header.gravity = GarsaVexItemDecoration.Header.Gravity.valueOf(headerObj.getString("textGravity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The section index comes from the first argument, narrowed from intVal to
                    // int.
                    renderer.addListHeader((int) values[0].intVal, header);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setListDivider", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                ListRenderer renderer = getRenderer(evaluator);
                Context context = getEvaluatorContext(evaluator);
                if (renderer != null && context != null) {
                    GarsaVexItemDecoration.DividerStyle style = new GarsaVexItemDecoration.DividerStyle();
                    JSONObject styleObj = values[0].jsonVal;
                    // Only height, color and the left and right paddings are read; sizes are
                    // converted to pixels and an unparsable color becomes 0.
                    style.height = getPixelSize(context, styleObj, "height");
                    style.color = getColor(styleObj, "color");
                    style.left = getPixelSize(context, styleObj, "paddingLeft");
                    style.right = getPixelSize(context, styleObj, "paddingRight");
                    renderer.setListDivider(style);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("removeListItem", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    // Missing or non-integer arguments default to 0; e.g. removeListItem(1)
                    // removes row 0 of section 1, and removeListItem() removes row 0 of section 0.
                    int section = values.length > 0 && values[0].type == Value.TYPE_INT ? (int) values[0].intVal : 0;
                    int row = values.length > 1 && values[1].type == Value.TYPE_INT ? (int) values[1].intVal : 0;
                    renderer.removeListItem(section, row);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("refresh", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.refresh();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("scrollTo", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null && values != null && values.length > 0) {
                    renderer.scrollTo((int) values[0].intVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setCurrentPage", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null && values != null && values.length > 1) {
                    // A non-boolean second argument means smooth scrolling; e.g. setCurrentPage(2,
                    // undefined) scrolls smoothly to page 2.
                    renderer.setCurrentPage((int) values[0].intVal, values[1].type == Value.TYPE_BOOL ? values[1].boolVal : true);
                }
                return null;
            }
        });
    }

    /**
     * setTimeout and clearTimeout share one main-looper handler, a map of pending runnables keyed
     * by id, and an id counter that lives for the process; ids start at 0 and only grow, so 0 is a
     * valid id.
     */
    public static void registerTimeoutFunctions() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final SparseArray<Runnable> pendingRunnables = new SparseArray<>();
        final AtomicInteger idGenerator = new AtomicInteger();
        TinyScript.singleInstance().registerFunction("setTimeout", 2, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                // The closure must come first and the delay second, as an integer; e.g.
                // setTimeout(fn, 500) schedules fn, while setTimeout(500, fn) returns null and
                // schedules nothing.
                if (values == null || values.length < 2 ||
                        values[0].type != Value.TYPE_CLOSURE || values[1].type != Value.TYPE_INT) {
                    return null;
                }
                // Only a weak reference to the evaluator is kept, so a pending timer does not hold
                // the page's evaluator; if it has been collected by the time the timer fires, the
                // closure is skipped.
                WeakReference reference = new WeakReference(evaluator);
                final int id = idGenerator.getAndIncrement();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The entry is removed before anything else, so clearTimeout on an id that
                        // has already fired finds nothing and does nothing.
                        pendingRunnables.remove(id);
                        Evaluator evaluator = (Evaluator) reference.get();

                        // A timer that fires after its activity began finishing does not run the
                        // closure.
                        if (isInterrupted(evaluator)) return;
                        if (evaluator != null) {
                            invokeClosure(evaluator, values[0].closureId, null);
                        }
                    }
                };
                pendingRunnables.put(id, runnable);
                // The delay is in milliseconds, as postDelayed expects; the runnable runs on the
                // main thread.
                handler.postDelayed(runnable, values[1].intVal);
                // The id is returned so the script can pass it to clearTimeout later.
                return new Value(id);
            }
        });
        TinyScript.singleInstance().registerFunction("clearTimeout", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // Ids that are unknown, already fired or already cleared are ignored, and a
                // non-integer argument does nothing.
                if (values.length > 0 && values[0].type == Value.TYPE_INT) {
                    Runnable runnable = pendingRunnables.get((int) values[0].intVal);
                    if (runnable != null) {
                        pendingRunnables.remove((int) values[0].intVal);
                        handler.removeCallbacks(runnable);
                    }
                }
                return null;
            }
        });
    }

    public static void registerSleepFunction() {
        TinyScript.singleInstance().registerFunction("sleep", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // Blocks the calling thread for the given number of milliseconds; an interrupt is
                // printed and ends the sleep early.
                if (isArgsMissing(values, 1)) {
                    return null;
                }
                try {
                    Thread.sleep(values[0].intVal);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public static void registerAnimationFunction() {
        TinyScript.singleInstance().registerFunction("startAnimation", 3, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                if (values == null || values.length < 3) {
                    return null;
                }
                // Posted to the main thread; the DX runtime context is looked up only when the
                // action runs, and nothing happens if the evaluator has none.
                runOnMainThread(evaluator, new ContextAction() {
                    @Override
                    public void run(Context context) {
                        DXRuntimeContext dxContext = getDxRuntimeContext(evaluator);
                        if (dxContext != null) {
                            IDXEventHandler handler = dxContext.getEventHandlerWithId(1454898448112604731L);
                            Object[] params = null;
                            // values here is non-null with at least three entries, so params holds
                            // one string per argument, each made by toString.
                            if (values != null && values.length > 0) {
                                params = new Object[values.length];
                                for (int i = 0; i < values.length; i++) {
                                    params[i] = values[i].toString();
                                }
                            }
                            // The arguments reach the handler fetched by its fixed id wrapped in a
                            // DXEvent built with a fixed event id, together with the page's
                            // runtime context.
                            handler.handleEvent(new DXEvent(18903999933159L), params, dxContext);
                        }
                    }
                });
                return null;
            }
        });
    }

    public static void registerSystemFunctions() {
        TinyScript.singleInstance().registerFunction("callNative", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("exitSpot", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("interceptOnBack", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getUUID", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // A fresh random version-4 UUID string on each call.
                return new Value(UUID.randomUUID().toString());
            }
        });

        TinyScript.singleInstance().registerFunction("encodeUrl", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                try {
                    // Form encoding in UTF-8, so a space becomes "+" and "/" becomes "%2F"; e.g.
                    // "a b/c" gives "a+b%2Fc".
                    String result = URLEncoder.encode(values[0].toString(), "utf-8");
                    return new Value(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("decodeUrl", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                try {
                    // Decodes "+" back to a space; a malformed escape such as "%G1" throws
                    // IllegalArgumentException, which this catch does not cover, so it reaches the
                    // caller.
                    String result = URLDecoder.decode(values[0].toString(), "utf-8");
                    return new Value(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getScreenSize", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                Context context = getEvaluatorContext(evaluator);
                if (context != null) {
                    JSONObject size = new JSONObject();
                    // Sizes are converted from pixels to density-independent units by dividing by
                    // the density and truncating; e.g. 1080 px at density 3.0 gives 360.
                    int width = (int) (DXScreenTool.getScreenWidth(context) / DXScreenTool.getDensity(context));
                    size.put("width", width);
                    int height = (int) (DXScreenTool.getScreenHeight(context) / DXScreenTool.getDensity(context));
                    size.put("height", height);
                    return new Value(size);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("topSafeAreaHeight", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                return new Value(0);
            }
        });

        TinyScript.singleInstance().registerFunction("getStatusBarHeight", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // A fixed value is returned; the device is not queried.
                return new Value(25);
            }
        });

        TinyScript.singleInstance().registerFunction("bottomSafeAreaHeight", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                return new Value(0);
            }
        });

        TinyScript.singleInstance().registerFunction("getSysEnv", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // Without a context the script gets null; if the package lookup fails, the object
                // still carries os but none of appVersion, appID or noticeState.
                Context context = getEvaluatorContext(evaluator);
                if (context == null) {
                    return null;
                }
                JSONObject result = new JSONObject();
                result.put("os", "android");
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    result.put("appVersion", packageInfo.versionName);
                    result.put("appID", context.getPackageName());
                    // noticeState is "open" when notifications are enabled for the app and "close"
                    // otherwise.
                    result.put("noticeState", NotificationManagerCompat.from(context).areNotificationsEnabled() ? "open" : "close");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return new Value(result);
            }
        });

        // A true third argument writes to the in-memory cache only; anything else writes to a
        // private preferences file. The result is true on success and false when arguments are
        // short, there is no context or no editor.
        TinyScript.singleInstance().registerFunction("writeCache", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 3) {
                    return new Value(false);
                }
                if (values[2].type == Value.TYPE_BOOL && values[2].boolVal) {
                    // Values are stored as text, so numbers and JSON come back as strings from
                    // readCache; e.g. writeCache("k", 5, true) stores "5".
                    getCache().put(values[0].toString(), values[1].toString());
                    return new Value(true);
                }
                Context context = getEvaluatorContext(evaluator);
                if (context == null) {
                    return new Value(false);
                }
                SharedPreferences sp = context.getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    if (editor != null) {
                        editor.putString(values[0].toString(), values[1].toString());
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so a readCache right after this already sees the value.
                        editor.apply();
                        return new Value(true);
                    }
                }
                return new Value(false);
            }
        });

        TinyScript.singleInstance().registerFunction("readCache", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                // Memory and preferences are separate stores, so the flag must match the one used
                // to write; a key written with true is not found when read with false.
                if (values[1].type == Value.TYPE_BOOL && values[1].boolVal) {
                    if (getCache().containsKey(values[0].toString())) {
                        return new Value((String) getCache().get(values[0].toString()));
                    } else {
                        return null;
                    }
                }
                Context context = getEvaluatorContext(evaluator);
                if (context == null) {
                    return null;
                }
                SharedPreferences sp = context.getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
                if (sp != null) {
                    // A missing key reads as null and is still wrapped in a Value.
                    String result = sp.getString(values[0].toString(), null);
                    return new Value(result);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("removeCache", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                // The same flag rule as readCache: true removes from the in-memory cache only and
                // false from the preferences file; both paths return null.
                if (values[1].type == Value.TYPE_BOOL && values[1].boolVal) {
                    if (getCache().containsKey(values[0].toString())) {
                        getCache().remove(values[0].toString());
                    }
                    return null;
                }
                Context context = getEvaluatorContext(evaluator);
                if (context == null) {
                    return null;
                }
                SharedPreferences sp = context.getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
                if (sp != null) {
                    sp.edit().remove(values[0].toString()).apply();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("gzip", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // The result is the Base64 text of the gzipped argument, as produced by
                // gzipBase64.
                String s = values[0].toString();
                String result = gzipBase64(s);
                return new Value(result);
            }
        });
    }

    public static void registerTimeFunctions() {
        // With fewer than two arguments or an undefined first argument this returns the current
        // time in milliseconds; otherwise it parses the first argument with the pattern in the
        // second, and a parse failure or bad pattern returns 0.
        TinyScript.singleInstance().registerFunction("timestamp", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return new Value(System.currentTimeMillis());
                } else if (values[0].type == Value.TYPE_NONE) {
                    return new Value(System.currentTimeMillis());
                } else {
                    try {
                        if (values.length >= 2) {
                            String format = values[1].stringVal;
                            // SimpleDateFormat uses the default locale and time zone, so the same
                            // text can give different millisecond values on devices set to
                            // different zones.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                            Date date = simpleDateFormat.parse(values[0].toString());
                            return new Value(date.getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new Value(0);
                }
            }
        });

        // The first argument's text is parsed as epoch milliseconds and formatted with the pattern
        // in the second; an unparsable number or pattern gives the script the number 0, not a
        // string.
        TinyScript.singleInstance().registerFunction("formatTime", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                } else {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(values[1].stringVal);
                        Timestamp timestamp = new Timestamp(Long.parseLong(values[0].toString()));
                        String timeStr = simpleDateFormat.format(timestamp);
                        return new Value(timeStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new Value(0);
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads the data of the DX runtime context stored on the evaluator; null when there is none.
     */
    public static JSONObject getRuntimeData(final Evaluator evaluator) {
        DXRuntimeContext runtimeContext = getDxRuntimeContext(evaluator);
        if (runtimeContext != null) {
            return runtimeContext.getData();
        }
        return null;
    }

    public static void registerErrorFunction() {
        TinyScript.singleInstance().registerFunction("error", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // An empty argument array returns without showing an error.
                if (values == null || values.length < 1) {
                    return null;
                }
                // The message is read from stringVal; a page without a renderer shows nothing.
                ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.showError(values[0].stringVal);
                }
                return null;
            }
        });
    }

    public static HashMap getListenersMap() {
        return listenersByContext;
    }

    /**
     * Sends the first argument's JSON to the sink passed in here under the key "expose"; this name
     * is exempt from the finishing-activity interceptor.
     */
    public static void registerUTExpose(final TrackingSink trackingSink) {
        TinyScript.singleInstance().registerFunction("UTExpose", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values.length > 0) {
                    trackingSink.onEvent("expose", values[0].jsonVal);
                }
                return null;
            }
        });
    }

    /**
     * Encodes the text with the platform default charset, UTF-8 on Android, gzips it, and
     * Base64-encodes with DEFAULT flags, which wrap lines at 76 characters and end with a newline.
     * Null or empty text is returned unchanged.
     */
    public static String gzipBase64(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(s.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If writing failed, whatever bytes reached the buffer are still encoded and returned.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * An undefined argument (Value.TYPE_NONE) leaves that field null, as does an argument that is
     * absent.
     */
    public static ILayout.CardInfo parseCardInfo(Value[] values) {
        ILayout.CardInfo cardInfo = new ILayout.CardInfo();
        if (values.length > 0) {
            cardInfo.name = values[0].type == Value.TYPE_NONE ? null : values[0].toString();
        }
        if (values.length > 1) {
            cardInfo.url = values[1].type == Value.TYPE_NONE ? null : values[1].toString();
        }
        if (values.length > 2) {
            cardInfo.version = values[2].type == Value.TYPE_NONE ? null : values[2].toString();
        }
        if (values.length > 3) {
            cardInfo.data = values[3].type == Value.TYPE_NONE ? null : values[3].jsonVal;
        }
        return cardInfo;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; e.g. a theme wrapper around an
     * activity yields that activity, while the application context or null yields null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A null object gives 0; otherwise the key's raw value goes to ScreenTool.getPx with 0 as its
     * fallback.
     */
    public static int getPixelSize(Context context, JSONObject headerObj, String key) {
        if (headerObj == null) return 0;
        return ScreenTool.getPx(context, headerObj.get(key), 0);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; e.g. "#FF0000" gives
     * 0xFFFF0000. A missing key or bad string is printed and gives 0, which is fully transparent.
     */
    public static int getColor(JSONObject headerObj, String key) {
        if (headerObj == null) return 0;
        String color = headerObj.getString(key);
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static JSONObject getData(Evaluator evaluator) {
        return getRuntimeData(evaluator);
    }

    /**
     * True for a null array or one shorter than length; e.g. length 5 with four arguments is
     * missing.
     */
    public static boolean isArgsMissing(Value[] values, int length) {
        return values == null || values.length < length;
    }

    public static LogSink getLogSink() {
        return logSink;
    }

    /**
     * Removes the evaluators registered under this activity from the named event, or from every
     * event when the name is empty, then forgets the activity when the name is empty. An evaluator
     * registered in another activity is untouched.
     */
    public static void removeListeners(Activity activity, String eventName,
                                       Map<Activity, Set<Evaluator>> evaluatorsByActivity,
                                       Map<String, List<Pair<WeakReference<Evaluator>, String>>> listenersByName) {
        // Locks listenersByName, the same monitor the broadcast receiver and registerEventListener
        // use, so removal never overlaps dispatch or registration.
        synchronized (listenersByName) {
            if (!evaluatorsByActivity.containsKey(activity)) return;
            Set<Evaluator> evaluators = evaluatorsByActivity.get(activity);
            if (evaluators != null) {
                for (Evaluator evaluator : evaluators) {
                    for (Map.Entry<String, List<Pair<WeakReference<Evaluator>, String>>> entry : listenersByName.entrySet()) {
                        final List<Pair<WeakReference<Evaluator>, String>> listeners = entry.getValue();
                        if (listeners == null) continue;
                        // An empty event name removes the evaluator from every event
                        if (TextUtils.isEmpty(eventName) || eventName.equals(entry.getKey())) {
                            Iterator<Pair<WeakReference<Evaluator>, String>> iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                Pair<WeakReference<Evaluator>, String> pair = iterator.next();
                                Evaluator e = pair.first.get();
                                // Matching is by identity; pairs whose evaluator was collected
                                // read as null here, never match, and are left for the receiver to
                                // prune.
                                if (evaluator == e) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(eventName)) {
                evaluatorsByActivity.remove(activity);
            }
        }
    }

    public static CardViewFactory getCardViewFactory() {
        return cardViewFactory;
    }

    /**
     * Copies the first argument's text, used also as the clip label; the result is true when the
     * clipboard service exists and false otherwise.
     */
    public static void registerClipboardFunction() {
        TinyScript.singleInstance().registerFunction("setClipboardText", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (isArgsMissing(values, 1)) {
                    return null;
                }
                Context context = getEvaluatorContext(evaluator);
                if (context != null) {
                    ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (manager != null) {
                        String text = values[0].toString();
                        ClipData data = ClipData.newPlainText(text, text);
                        manager.setPrimaryClip(data);
                        return new Value(true);
                    }
                }
                return new Value(false);
            }
        });
    }

    public static TrackingSink getTrackingSink() {
        return trackingSink;
    }

    /**
     * Sends the first argument's JSON to the sink passed in here under the key "click"; this name
     * is exempt from the finishing-activity interceptor.
     */
    public static void registerUTClickFunction(final TrackingSink trackingSink) {
        TinyScript.singleInstance().registerFunction("UTClick", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values.length > 0) {
                    trackingSink.onEvent("click", values[0].jsonVal);
                }
                return null;
            }
        });
    }

    public static TimeProvider2 getTimeProvider() {
        return timeProvider;
    }

    /**
     * Entry point for the host: stores the services, then registers the script functions on the
     * shared TinyScript instance, the interceptor, the config listener and the DX hooks. The
     * registration methods it calls add listeners or receivers each time, so every call of init
     * adds another set.
     */
    public static void init(Context context,
                            UrlOpener urlOpener,
                            CardViewFactory factory,
                            LoadingHandler loadingHandler,
                            ExitHandler extraHandler,
                            UserInfoProvider userInfoProvider,
                            MtopService mtopService,
                            TrackingSink trackingSink,
                            ToastHandler toastHandler,
                            AbTestService abTestService,
                            TemplateProvider templateProvider,
                            TimeProvider2 timeProvider) {
        GarsaVex.cardViewFactory = factory;
        GarsaVex.trackingSink = trackingSink;
        GarsaVex.timeProvider = timeProvider;
        // Stored before registerEventFunctions runs, because that method registers its broadcast
        // receiver with appContext.
        appContext = context.getApplicationContext();
        ActivityWatcher.registerWatcher(appContext);
        registerEventFunctions(context);
        registerLayoutFunctions();
        registerRenderFunctions();
        registerErrorFunction();
        registerGetDataFunction();
        registerOpenUrlFunction(urlOpener);
        registerExitFunction();
        registerAnimationFunction();
        registerAlertFunction();
        registerLogFunction();
        registerUTLogFunction(trackingSink);
        registerUTClickFunction(trackingSink);
        registerUTExpose(trackingSink);
        registerSleepFunction();
        registerClipboardFunction();
        registerTimeFunctions();
        registerToastFunction(toastHandler);
        registerMtopFunction(mtopService);
        registerSleepFunction();
        registerTimeoutFunctions();
        registerLoadingFunctions(loadingHandler);
        registerUserInfoFunction(userInfoProvider);
        registerSystemFunctions();
        registerAbTestFunctions(abTestService);
        registerPluginFunctions();
        registerWVPluginFunctions();
        registerTemplateFunction(templateProvider);
        // Calls from pages whose activity is finishing are dropped, except logging and tracking
        TinyScript.singleInstance().setCallInterceptor(new TinyScript.CallInterceptor() {
            @Override
            public boolean onInterceptCall(Evaluator evaluator, String name, Value[] args) {
                if ("log".equals(name) || "UTLog".equals(name) || "UTClick".equals(name) || "UTExpose".equals(name)) {
                    return false;
                }
                // isInterrupted is true only for a finishing activity, so calls from pages without
                // an activity context are never blocked.
                return isInterrupted(evaluator);
            }
        });
        // Listens to the config namespace sync_tinyscript; an update read from cache records the
        // map, and any other update force-reloads each script URL that is absent from that
        // recorded map or has a different value there.
        OrangeConfig.getInstance().registerListener(new String[]{"sync_tinyscript"}, new OConfigListener() {
            public Map<String, String> cachedConfigs;

            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs("sync_tinyscript");
                // An update whose metadata has fromCache "true" only records the configs;
                // cachedConfigs changes nowhere else, so later updates are all compared with that
                // snapshot.
                if ("true".equals(map.get("fromCache"))) {
                    cachedConfigs = configs;
                } else {
                    // For example, with cached {a: "1"} an update {a: "1", b: "2"} reloads only b;
                    // if no cached update came first, every URL is reloaded.
                    for (String scriptUrl : configs.keySet()) {
                        if (cachedConfigs != null && cachedConfigs.containsKey(scriptUrl) &&
                                configs.get(scriptUrl).equals(cachedConfigs.get(scriptUrl))) {
                            continue;
                        }
                        String msg = "force update tinyscript: " + scriptUrl;
                        PerfLogger.logEvent("GarsaVexForceUpdate", scriptUrl, null, (JSONObject) null);
                        // subscribe starts the cached page load without a result handler; the log
                        // event records which URL was forced.
                        PageLoader.loadPageCached(GarsaVex.getAppContext(), scriptUrl, true).subscribe();
                    }
                }
            }
        }, true);

        // The two event handlers and the data parser are registered under fixed ids through
        // DXViewCreator.
        registerEventHandler(5363056673641001577L, new TinyScriptEventHandler());
        registerEventHandler(6766935377353808496L, new GarsaVexEventHandler());
        registerDataParser(10225042528938380L, new TinyScriptDataParser());
    }

    /**
     * Sets up script events: a local broadcast receiver, two maps captured by the closures below,
     * and the functions registerEventListener, unregisterEventListener and emitEvent. Script
     * listeners are stored per event name as (weak evaluator, closure id) pairs, while
     * evaluatorsByActivity lets an activity's listeners be dropped when it is destroyed. emitEvent
     * goes out as a broadcast, so every page that registered for the name receives it, the sender
     * included.
     */
    public static void registerEventFunctions(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("garsavex_broadcast_event_action");
        // Holds each activity strongly until it is destroyed or unregisterEventListener is called
        // with an empty name.
        final Map<Activity, Set<Evaluator>> evaluatorsByActivity = new HashMap<>();
        final Map<String, List<Pair<WeakReference<Evaluator>, String>>> listenersByName = new HashMap<>();
        ActivityWatcher.addDestroyListener(new ActivityWatcher.DestroyListener() {
            @Override
            public void onDestroyed(Activity activity) {
                removeListeners(activity, null, evaluatorsByActivity, listenersByName);
            }
        });
        // Uses appContext rather than the context parameter, so init must have set it first.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String eventName = intent.getStringExtra("broadcast_event_key_name");
                // Broadcasts without a name are ignored; missing or empty data delivers a null
                // object to the listeners.
                if (eventName == null) {
                    return;
                }
                String data = intent.getStringExtra("broadcast_event_key_data");
                JSONObject json = null;
                if (!TextUtils.isEmpty(data)) {
                    json = JSON.parseObject(data);
                }
                synchronized (listenersByName) {
                    List<Pair<WeakReference<Evaluator>, String>> pairs = listenersByName.get(eventName);
                    if (pairs != null) {
                        // Iterates a copy so that collected entries can be removed from the live
                        // list during the loop, and so a closure that registers another listener
                        // does not disturb the iteration.
                        Iterator<Pair<WeakReference<Evaluator>, String>> iterator = new ArrayList<>(pairs).iterator();
                        while (iterator.hasNext()) {
                            Pair<WeakReference<Evaluator>, String> pair = iterator.next();
                            Evaluator evaluator = pair.first.get();
                            if (evaluator == null) {
                                // Pairs whose evaluator has been collected are pruned here, when
                                // their event is next delivered.
                                pairs.remove(pair);
                            } else {
                                // Closures run synchronously on the receiver's thread, the main
                                // thread for LocalBroadcastManager, while the listener lock is
                                // held.
                                invokeClosure(evaluator, pair.second, new Args(json));
                            }
                        }
                    }
                }
                // Native listeners added through addEventListener are then called for the same
                // event, under the map's own lock and over snapshots of the entries and of each
                // list.
                HashMap map = getListenersMap();
                synchronized (map) {
                    List itemSet = new ArrayList(getListenersMap().entrySet());
                    Iterator iterator = itemSet.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        List<Pair<String, EventListener2>> list = (List<Pair<String, EventListener2>>) entry.getValue();
                        if (list != null) {
                            for (Pair<String, EventListener2> pair : new ArrayList<>(list)) {
                                String event = pair.first;
                                EventListener2 listener = pair.second;
                                if (eventName.equals(event)) {
                                    listener.onEvent(json);
                                }
                            }
                        }
                    }
                }
            }
        }, intentFilter);
        TinyScript.singleInstance().registerFunction("registerEventListener", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // Each call appends a pair, so registering the same closure twice delivers the
                // event twice; fewer than two arguments registers nothing.
                synchronized (listenersByName) {
                    if (values != null && values.length > 1) {
                        String eventName = values[0].toString();
                        List<Pair<WeakReference<Evaluator>, String>> pairs = listenersByName.get(eventName);
                        if (pairs == null) {
                            pairs = new ArrayList<>();
                            listenersByName.put(eventName, pairs);
                        }
                        WeakReference<Evaluator> reference = new WeakReference<>(evaluator);
                        Pair<WeakReference<Evaluator>, String> pair = new Pair<WeakReference<Evaluator>, String>(reference, values[1].toString());
                        pairs.add(pair);
                        // An evaluator with no activity is still registered by name but not
                        // tracked per activity, so destroy cleanup never removes it; its pairs go
                        // only once the evaluator is collected.
                        Activity activity = getActivity(getEvaluatorContext(evaluator));
                        if (activity != null) {
                            Set<Evaluator> set = evaluatorsByActivity.get(activity);
                            if (set == null) {
                                set = new HashSet<>();
                                evaluatorsByActivity.put(activity, set);
                            }
                            if (!set.contains(evaluator)) {
                                set.add(evaluator);
                            }
                        }
                    }
                    return null;
                }
            }
        });
        TinyScript.singleInstance().registerFunction("unregisterEventListener", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                // Needs an activity; it removes the evaluators of the caller's whole activity from
                // the named event, not only the calling evaluator, and an empty name removes them
                // from every event.
                Activity activity = getActivity(getEvaluatorContext(evaluator));
                if (activity == null) {
                    return null;
                }
                removeListeners(activity, values[0].toString(), evaluatorsByActivity, listenersByName);
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("emitEvent", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values != null && values.length > 1) {
                    // The name comes from stringVal and the payload from jsonVal; a null payload
                    // sends no data extra, so listeners get null.
                    emitBroadcast(values[0].stringVal, values[1].jsonVal);
                }
                return null;
            }
        });
    }

    public static void registerUserInfoFunction(final UserInfoProvider userInfoProvider) {
        TinyScript.singleInstance().registerFunction("getUserInfo", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (userInfoProvider != null) {
                    // Without a provider the script gets an empty Value instead of null.
                    return new Value(userInfoProvider.getInfo());
                }
                return new Value();
            }
        });
    }

    public static void registerAbTestFunctions(final AbTestService abTestService) {
        TinyScript.singleInstance().registerFunction("getABVariationValue", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 4) {
                    return null;
                }
                // Passes the four string arguments as bizCode, group, param and default value, and
                // wraps the returned string.
                String s = abTestService.getString(values[0].stringVal, values[1].stringVal, values[2].stringVal, values[3].stringVal);
                return new Value(s);
            }
        });

        TinyScript.singleInstance().registerFunction("activateServer", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // Of its four declared arguments only the first, the group, is read; without a
                // service the call does nothing.
                if (abTestService != null) {
                    if (values == null || values.length < 1) {
                        return null;
                    }
                    abTestService.activateServer(values[0].stringVal);
                }
                return null;
            }
        });
    }

    public static void registerTemplateFunction(final TemplateProvider templateProvider) {
        TinyScript.singleInstance().registerFunction("getDXTemplates", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                // A null element is passed as null; otherwise both arguments are converted with
                // toString.
                JSONObject template = templateProvider.getConfig(values[0] == null ? null : values[0].toString(), values[1] == null ? null : values[1].toString());
                return new Value(template);
            }
        });
    }

    /**
     * openUrl needs four arguments: the URL text, a JSON data object, an optional closure and a
     * flag for finishing the current activity.
     */
    public static void registerOpenUrlFunction(final UrlOpener opener) {
        TinyScript.singleInstance().registerFunction("openUrl", 4, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                if (values == null || values.length < 4) {
                    return null;
                }
                final String url = values[0].toString();
                final JSONObject data = values[1].jsonVal;
                String msg = "call openUrl: url = " + url;

                // A closure id is stored under tiny_ui_result_closure_id, replacing any earlier
                // one; a non-closure argument leaves an earlier stored id in place.
                if (values[2].type == Value.TYPE_CLOSURE) {
                    String msg2 = "save closureId: " + values[2].closureId;
                    evaluator.putExtraString("tiny_ui_result_closure_id", values[2].closureId);
                }
                runOnMainThread(evaluator, new ContextAction() {
                    @Override
                    public void run(Context context) {
                        // With a true fourth argument the current activity is finished first, and
                        // the opener then receives that same context.
                        if (values[3] != null && values[3].boolVal) {
                            Activity activity = getActivity(context);
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                        // The opener gets the context resolved on the main thread, the URL, the
                        // data and a fixed request code.
                        opener.open(context, url, data, 25353);
                    }
                });
                return null;
            }
        });
    }

    /**
     * Sends the first argument's JSON to the sink passed in here under the key "log"; this name is
     * exempt from the finishing-activity interceptor.
     */
    public static void registerUTLogFunction(final TrackingSink trackingSink) {
        TinyScript.singleInstance().registerFunction("UTLog", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values.length > 0) {
                    trackingSink.onEvent("log", values[0].jsonVal);
                }
                return null;
            }
        });
    }

    public static void registerLoadingFunctions(final LoadingHandler loadingHandler) {
        TinyScript.singleInstance().registerFunction("loading", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                // The renderer is resolved on the calling thread, but setLoading runs later on the
                // main thread.
                final ListRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    runOnMainThread(evaluator, new ContextAction() {
                        @Override
                        public void run(Context context) {
                            renderer.setLoading(values[0].boolVal);
                        }
                    });
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("loadingDlg", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                runOnMainThread(evaluator, new ContextAction() {
                    @Override
                    public void run(Context context) {
                        if (context != null) {
                            // hide runs before any show, so a loadingDlg(true) never calls show on
                            // top of an earlier show without a hide in between, and
                            // loadingDlg(false) only hides.
                            loadingHandler.hide();
                            if (values[0].boolVal) {
                                loadingHandler.show(context);
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    public static void registerPlugin(String key, Class<? extends PluginExecutor> pluginClass) {
        ComponentManager.registerComponent(key, pluginClass);
    }

    public interface PluginExecutor {
        void execute(Context context, String bundle, String plugin, PluginCallback callback);

        void release();

        interface PluginCallback {
            void onSuccess(Object result);

            void onError(String errorMsg);
        }
    }

    public interface EventListener2 {
        void onEvent(JSONObject params);
    }

    public interface EventParamsProvider<T extends DXEvent> {
        Object[] toParams(T dxEvent);
    }

    /**
     * Writes the same in-memory store that readCache reads when its flag is true.
     */
    public static void putCache(String key, String value) {
        cache.put(key, value);
    }

    /**
     * Removes every listener of that name for the context and drops the context's entry once its
     * list is empty; eventName must not be null.
     */
    public static void removeEventListener(Context context, String eventName) {
        synchronized (listenersByContext) {
            List<Pair<String, EventListener2>> list = listenersByContext.get(context);
            if (list != null) {
                Iterator<Pair<String, EventListener2>> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final Pair<String, EventListener2> pair = iterator.next();
                    if (eventName.equals(pair.first)) {
                        iterator.remove();
                    }
                }
                if (list.isEmpty()) {
                    listenersByContext.remove(context);
                }
            }
        }
    }

    /**
     * Duplicates are allowed and each is called; the context is held strongly until
     * removeEventListener empties its list.
     */
    public static void addEventListener(Context context, String eventName, EventListener2 listener) {
        synchronized (listenersByContext) {
            List<Pair<String, EventListener2>> list = listenersByContext.get(context);
            if (list == null) {
                list = new ArrayList<>();
                listenersByContext.put(context, list);
            }
            list.add(new Pair(eventName, listener));
        }
    }

    /**
     * Delivery is asynchronous on the main thread; a null data object omits the extra, so
     * receivers see null.
     */
    public static void emitBroadcast(String eventName, JSONObject data) {
        Intent intent = new Intent("garsavex_broadcast_event_action");
        intent.putExtra("broadcast_event_key_name", eventName);
        if (data != null) {
            intent.putExtra("broadcast_event_key_data", data.toJSONString());
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public static void registerToastFunction(final ToastHandler toastHandler) {
        TinyScript.singleInstance().registerFunction("toast", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] values) {
                if (values == null || values.length == 0) {
                    return null;
                }
                // Posted to the main thread; the first argument is shown as text, and nothing is
                // shown without a context.
                runOnMainThread(evaluator, new ContextAction() {
                    @Override
                    public void run(Context context) {
                        if (context != null) {
                            toastHandler.show(context, values[0].toString());
                        }
                    }
                });
                return null;
            }
        });
    }

    public static void registerAlertFunction() {
        // The alert function declares five arguments: title, message, positive text, negative text
        // and the callback closure.
        TinyScript.singleInstance().registerFunction("alert", 5, new AlertCallable());
    }

    public static void registerMtopFunction(final MtopService mtopService) {
        TinyScript.singleInstance().registerFunction("mtop", 3, new MtopCallable(mtopService));
    }

    public static boolean isActivityFinishing(Evaluator evaluator) {
        Context context = getEvaluatorContext(evaluator);
        Activity activity = getActivity(context);
        return activity != null && activity.isFinishing();
    }

    public static void registerEventHandler(long handlerId, IDXEventHandler eventHandler) {
        DXViewCreator.registerEventHandler(handlerId, eventHandler);
    }

    public static void registerDataParser(long parserId, IDXDataParser dataParser) {
        DXViewCreator.registerDataParser(parserId, dataParser);
    }

    /**
     * Returns the object under the extra tiny_ui_dx_runtime_context only when it is a
     * DXRuntimeContext; anything else gives null.
     */
    public static DXRuntimeContext getDxRuntimeContext(Evaluator evaluator) {
        if (evaluator != null) {
            Object extra = evaluator.getExtra("tiny_ui_dx_runtime_context");
            if (extra instanceof DXRuntimeContext) {
                return (DXRuntimeContext) extra;
            }
        }
        return null;
    }

    /**
     * Prefers an explicit Context extra; otherwise it falls back to the context of the DX root
     * view, and gives null when neither exists.
     */
    public static Context getEvaluatorContext(Evaluator evaluator) {
        if (evaluator == null) return null;
        Object extra = evaluator.getExtra("tiny_ui_context");
        if (extra instanceof Context) {
            return (Context) extra;
        } else {
            DXRuntimeContext runtimeContext = getDxRuntimeContext(evaluator);
            if (runtimeContext != null) {
                View rootView = runtimeContext.getRootView();
                if (rootView != null) {
                    return rootView.getContext();
                }
            }
            return null;
        }
    }

    public static ILayout getLayout(Evaluator evaluator) {
        if (evaluator != null) {
            Object extra = evaluator.getExtra("tiny_ui_layout");
            if (extra instanceof ILayout) {
                return (ILayout) extra;
            }
        }
        return null;
    }

    public static ListRenderer getRenderer(Evaluator evaluator) {
        if (evaluator != null) {
            Object extra = evaluator.getExtra("tiny_ui_renderer");
            if (extra instanceof ListRenderer) {
                return (ListRenderer) extra;
            }
        }
        return null;
    }

    public static String getJsPath(Evaluator evaluator) {
        if (evaluator != null) {
            return evaluator.getExtraString("tiny_ui_js_path");
        }
        return null;
    }

    /**
     * Always posts, even when called on the main thread, so the action runs after the current call
     * returns; the context is looked up at run time and may be null.
     */
    public static void runOnMainThread(final Evaluator evaluator, final ContextAction action) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                action.run(getEvaluatorContext(evaluator));
            }
        });
    }

    /**
     * Replaces any provider already mapped to the same event class.
     */
    public static <T extends DXEvent> void registerEventParams(Class<T> key, EventParamsProvider<T> value) {
        dxEventParsers.put(key, value);
    }

    /**
     * Skips a null evaluator or an empty closure id; exceptions from the script are printed and
     * reported, never rethrown, so callbacks from dialogs, timers and broadcasts do not propagate
     * errors into the host.
     */
    public static void invokeClosure(Evaluator evaluator, String closureId, Args args) {
        if (evaluator != null && !TextUtils.isEmpty(closureId)) {
            try {
                evaluator.invoke(closureId, args);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError(evaluator, e);
            }
        }
    }

    public interface ContextAction {
        void run(Context context);
    }

    public interface ToastHandler {
        void show(Context context, String msg);
    }

    public interface LoadingHandler {
        void show(Context context);

        void hide();
    }

    public interface ExitHandler {
    }

    public interface UserInfoProvider {
        JSONObject getInfo();
    }

    /**
     * MtopCallable passes an MtopResultCallback as the callback, which forwards the success flag
     * and result object to the script closure.
     */
    public interface MtopService {
        void request(String apiName, JSONObject params, MtopCallback2 callback);

        interface MtopCallback2 {
            void onResult(boolean success, JSONObject result);
        }
    }

    public interface AbTestService {
        String getString(String bizCode, String group, String param, String defaultValue);

        void activateServer(String group);
    }

    public interface TemplateProvider {
        JSONObject getConfig(String name, String extra);
    }

    /**
     * openUrl calls open with the main-thread context, the URL text, the second argument's JSON
     * and a fixed request code.
     */
    public interface UrlOpener {
        void open(Context context, String url, JSONObject extra, int reqCode);
    }

    public interface LogSink {
        void log(String msg);
    }

    /**
     * The script functions here use only onEvent, with the keys "log", "click" and "expose".
     */
    public interface TrackingSink {
        void onEvent(String eventKey, Map<String, Object> params);

        void onPageAppear(String pageName, String spm, Map<String, Object> params);

        void onPageDisappear(String pageName, String spm, Map<String, Object> params);
    }

    public interface TimeProvider2 {
        long getCurrentTimeStamp();
    }

    public interface CardViewFactory {
        View createView(Context context);

        void startAnimation(View view);

        void stopAnimation(View view);
    }

    /**
     * Every method is called directly from the functions in registerLayoutFunctions, on the thread
     * that runs the script call.
     */
    public interface ILayout {
        void setTitle(String title);

        void setTitleBackgroundColor(String backgroundColor);

        void setStatusBarStyle(String style);

        void setBackgroundColor(String backgroundColor);

        void setListBackgroundColor(String listBackgroundColor);

        void setContentStyle(ContentStyle style);

        void addHeaderCard(CardInfo card);

        void addContentCard(CardInfo card);

        void addFooterCard(CardInfo footerCard);

        void addListCard(CardInfo listCard);

        void setScrollableHeader(CardInfo headerCard);

        void removeScrollableHeader();

        void addFlowCard(CardInfo flowCard);

        void setSpm(String spmPage, String spmB, Map<String, Object> spmArgs);

        void addPage(String page, JSONObject args);

        void removeCard(String cardId);

        void removeCardByAlias(String cardAlias);

        void removeAllCards();

        void setOnScrollListener(String onScrollListenerClosureId);

        JSONObject getHeaderCardPosition(int position);

        JSONObject getContentCardPosition(int position);

        JSONObject getListItemPositionOnScreen(int position);

        void setTitleBarMenu(ArrayList<String> items);

        /**
         * Filled by parseCardInfo; toString leaves out data.
         */
        class CardInfo {
            public String name;
            public String url;
            public String version;
            public JSONObject data;

            @Override
            public String toString() {
                return "name: " + name + " url: " + url + " version: " + version;
            }
        }

        enum ContentStyle {
            LINEAR, SCROLL, LIST, PAGER;

            /**
             * Set by setContentStyle just before the layout receives the constant, and shared by
             * every use of that constant.
             */
            public JSONObject args;

            ContentStyle() {
            }
        }
    }

    /**
     * The render functions call these methods on the thread that runs the script call, except
     * setLoading, which is posted to the main thread.
     */
    public interface ListRenderer {
        void render(String cardAlias, JSONObject data, JSONObject listData);

        void renderByAlias(String cardAlias, JSONObject data, JSONObject listData);

        void renderScrollableHeader(JSONObject data);

        void addListItem(int section, JSONArray dataArray, int row, JSONArray listData);

        void addListItem(int section, JSONObject data, int row, JSONArray listData);

        void addListItemToCache(JSONArray dataArray, int cacheLimit);

        void addListItemToCache(JSONObject data, int cacheLimit);

        void addListHeader(int section, GarsaVexItemDecoration.Header header);

        void setLoading(boolean isLoading);

        void setListDivider(GarsaVexItemDecoration.DividerStyle divider);

        void synchronizeListItemCache(boolean addNow);

        void updateListItem(int position, JSONObject data, boolean isSmooth);

        JSONObject getCardData(String cardAlias);

        JSONObject getListItem(int position);

        JSONArray getListItems();

        void removeListItem(int section, int row);

        void refresh();

        void scrollTo(int position);

        void setCurrentPage(int pageIndex, boolean isSmooth);

        void showError(String errorMsg);
    }
}
