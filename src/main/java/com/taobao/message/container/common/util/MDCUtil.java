/*
 * Static helpers for the message container. They fill ${...} placeholders and expressions in
 * strings, turn Java values into JS let declarations, snapshot a component tree, build frame
 * lifecycle event keys, post work to the main thread, resize views, and find an OpenContext from
 * an Android Context. The methods do not depend on one another. The only shared mutable object is
 * the main-looper Handler used by post and postDelayed.
 */
package com.taobao.message.container.common.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.expression.IExpression;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDCUtil {

    public static final String TAG = "MDCUtil";
    /**
     * Matches a ${...} placeholder that holds no closing brace, for example "${userId}".
     */
    public static final String PATTERN_EXP = "\\$\\{[^\\}]*\\}";

    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * With null parameters the url comes back unchanged. Otherwise each placeholder is replaced by
     * its value, URL-encoded as UTF-8 when isEncode is set. A placeholder with no matching key is
     * removed. Example: "a?id=${id}&x=${x}" with id=7 and no x gives "a?id=7&x=".
     */
    public static String bindParamWith$(String url, Bundle parameters, boolean isEncode) {
        if (parameters != null) {
            Pattern pattern = Pattern.compile(PATTERN_EXP);
            Matcher matcher = pattern.matcher(url);
            // The matcher scans the original string while replacements pile up in url.
            // String.replace swaps every occurrence of a placeholder at once, so later matches of
            // the same placeholder change nothing more.
            while (matcher.find()) {
                String key = matcher.group();
                // Strips the leading "${" and trailing "}", so "${id}" becomes "id".
                String realKey = key.substring(2, key.length() - 1);
                if (parameters.containsKey(realKey)) {
                    // A key that is present with a null value becomes an empty string, not the
                    // text "null".
                    String val = "";
                    Object valObject = parameters.get(realKey);
                    if (valObject != null) {
                        val = String.valueOf(valObject);
                    }

                    try {
                        if(isEncode) {
                            url = url.replace(key, URLEncoder.encode(val, "UTF-8"));
                        }else{
                            url = url.replace(key, val);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Falls back to the raw value if encoding fails.
                        url = url.replace(key, val);
                        e.printStackTrace();
                    }
                } else {
                    url = url.replace(key, "");
                }
            }
        }
        return url;
    }

    @Deprecated
    public static String bindParamAndExpression(String codeExp, Bundle parameters,Context context) {
        String value = URLUtil.bindParamWith$(codeExp, parameters);
        // Placeholders are bound first, and the result is then evaluated by the "rhino" engine. If
        // no engine is available, the bound string is returned as is.
        IExpression expressionEngine = ExpressionManager.instance().getExpressionEngine("rhino",context);
        if(expressionEngine != null){
            return expressionEngine.bindParamWithExpression(value,parameters);
        }
        return value;
    }

    public static Observable<String> bindParamAndExpressionAsync(String codeExp, Bundle parameters, Context context) {
        String value = URLUtil.bindParamWith$(codeExp, parameters);
        // Same binding as above, but evaluation runs asynchronously on the "wvuc" engine. Without
        // an engine, the bound string is emitted as a single item.
        IExpression expressionEngine = ExpressionManager.instance().getExpressionEngine("wvuc",context);
        if(expressionEngine != null){
            return expressionEngine.bindParamWithExpressionAsync(value,parameters);
        }
        return Observable.just(value);
    }


    /**
     * The bundle must not be null. Values are copied by reference under the same keys.
     */
    public static Map<String, Object> bundle2Map(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static String listComponentTree(IComponentized iComponentized) {
        return null;
    }

    @Nullable
    public static ComponentInfo collectComponentInfo(IComponentized iComponentized) {
        if (iComponentized != null) {
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.name = iComponentized.getName();
            if (iComponentized instanceof AbsComponent) {
                componentInfo.bizId = ((AbsComponent) iComponentized).getId();
                componentInfo.bizData = iComponentized.getRuntimeContext().getBizData();
            }
            if (iComponentized instanceof AbsComponentGroup) {
                AbsComponentGroup absComponentGroup = (AbsComponentGroup) iComponentized;
                List<ComponentInfo> list = new ArrayList<>();
                for (int i = 0; i < absComponentGroup.getChildCount(); i++) {
                    IComponentized child = absComponentGroup.getChildAt(i);
                    list.add(collectComponentInfo(child));
                }
                componentInfo.children = JSON.toJSONString(list);
            }
            return componentInfo;
        }
        return null;
    }

    /**
     * Accepts an optional leading minus followed by ASCII digits only. "-" and "" are rejected,
     * and so is "+1". There is no range check, so "99999999999" passes even though it overflows an
     * int.
     */
    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        if (str.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        for (; i < length; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }


    /**
     * An empty or null id returns the prefix alone. Otherwise the id is appended with an
     * underscore, for example "event.base.frame.didMount_3".
     */
    public static String ofFrameEventKey(String prefix, String id) {
        return TextUtils.isEmpty(id) ? prefix : (prefix + "_" + id);
    }

    public static String ofAssembleEvent(String id) {
        return ofFrameEventKey("event.base.frame.assemble", id);
    }

    public static String ofUnAssembleEvent(String id) {
        return ofFrameEventKey("event.base.frame.unAssemble", id);
    }

    public static String ofWillMountEvent(String id) {
        return ofFrameEventKey("event.base.frame.willMount", id);
    }

    public static String ofUnMountEvent(String id) {
        return ofFrameEventKey("event.base.frame.unMount", id);
    }

    public static String ofDidMountEvent(String id) {
        return ofFrameEventKey("event.base.frame.didMount", id);
    }

    /**
     * A null runnable is ignored silently.
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            sHandler.post(runnable);
        }
    }

    /**
     * A negative delay is ignored, and the runnable is then never posted.
     */
    public static void postDelayed(final Runnable runnable, final long delayMillis) {
        if (runnable != null && delayMillis >= 0) {
            sHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * A negative widthTo or heightTo leaves that dimension alone. With a positive duration each
     * remaining dimension is animated separately; otherwise the layout params are set at once. The
     * animation listeners and the immediate path all write to getLayoutParams(), so the view needs
     * layout params when this runs.
     */
    public static void resize(final View view, int widthTo, int heightTo, int duration) {
        if (view != null) {
            if (duration > 0) {
                if (heightTo >= 0) {
                    // Starts from the layout-param height unless the params are null or negative
                    // (MATCH_PARENT or WRAP_CONTENT), in which case the measured height is used.
                    int heightFrom = view.getLayoutParams() != null && view.getLayoutParams().height >= 0 ? view.getLayoutParams().height : view.getHeight();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(heightFrom, heightTo);
                    valueAnimator.setDuration(duration);
                    valueAnimator.addUpdateListener(animation -> {
                        view.getLayoutParams().height = (int) animation.getAnimatedValue();
                        view.requestLayout();
                    });
                    valueAnimator.start();
                }
                if (widthTo >= 0) {
                    int widthFrom = view.getLayoutParams() != null && view.getLayoutParams().width >= 0 ? view.getLayoutParams().width : view.getWidth();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(widthFrom, widthTo);
                    valueAnimator.setDuration(duration);
                    valueAnimator.addUpdateListener(animation -> {
                        view.getLayoutParams().width = (int) animation.getAnimatedValue();
                        view.requestLayout();
                    });
                    valueAnimator.start();
                }
            } else {
                if (heightTo >= 0) {
                    view.getLayoutParams().height = heightTo;
                }
                if (widthTo >= 0) {
                    view.getLayoutParams().width = widthTo;
                }
                view.requestLayout();
            }
        }
    }

    @Nullable
    public static OpenContext findOpenContextFromContext(Context context) {
        // A Context that implements INeedDynamicContainer is asked directly, and a null result is
        // logged. Otherwise a FragmentActivity's fragments are searched in order, and the first
        // non-null container wins.
        if (context instanceof INeedDynamicContainer) {
            OpenContext result = ((INeedDynamicContainer) context).getDynamicContainer();
            if(result != null) {
                return result;
            }else{
                MessageLog.e(TAG,"getDynamicContainer return null!!!");
            }
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext result = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static OpenContext getOpenContextFromContext(Context context) {
        if (context instanceof INeedDynamicContainer) {
            return ((INeedDynamicContainer) context).getDynamicContainer();
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext result = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Builds a single JS "let" declaration for the given key and value.
     * {@link #convertJava2JSParameters(Map)}
     */
    public static String convertJava2JSParameter(String key, Object value) {
        // A null value yields an empty string, so no declaration is emitted for that key.
        String parameter = "";
        if (value != null) {
            if (value instanceof String) {
                // Serializing the string with JSON produces a quoted and escaped JS literal;
                // "a\"b" becomes "a\\\"b".
                parameter = "let " + key + " = " + JSON.toJSONString(value.toString()) + ";\n";
            } else if (value instanceof Integer) {
                parameter = "let " + key + " = " + value + ";\n";
            } else if (value instanceof Double) {
                parameter = "let " + key + " = " + value + ";\n";
            } else if (value instanceof Float) {
                parameter = "let " + key + " = " + value + ";\n";
            } else if (value instanceof Long) {
                parameter = "let " + key + " = " + value + ";\n";
            } else if (value instanceof Short) {
                parameter = "let " + key + " = " + value + ";\n";
            } else if (value instanceof Boolean) {
                parameter = "let " + key + " = " + value + ";\n";
            } else {
                // Double serialization turns the object into JSON text, then into a quoted string
                // literal that JSON.parse rebuilds at runtime. For example, a map {k=1} gives let
                // m = JSON.parse("{\"k\":1}");.
                parameter = "let " + key + " = JSON.parse(" + JSON.toJSONString(JSON.toJSONString(value)) + ");\n";
            }
        }
        return parameter;
    }

    /**
     * Joins one JS declaration line per map entry.
     */
    public static String convertJava2JSParameters(Map<String, Object> parameters) {
        // A null or empty map yields an empty script.
        StringBuilder stringBuilder = new StringBuilder();
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                stringBuilder.append(convertJava2JSParameter(entry.getKey(), entry.getValue()));
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Carries over name, object, data and ext. data and ext are assigned by reference, so the copy
     * and the original share those objects.
     */
    public static BubbleEvent<?> simpleCopyBubbleEvent(BubbleEvent<?> event) {
        BubbleEvent ret = new BubbleEvent<>(event.name, event.object);
        ret.data = event.data;
        ret.ext = event.ext;
        return ret;
    }
}
