/*
 * Replaces each @{...} placeholder in a string with the URL-encoded result of running its body as
 * JavaScript in a WVUCWebView. bindParamWithExpressionAsync finds the placeholders and builds one
 * evalAsync stream per match. It then zips those streams and substitutes every result into the
 * original text. evalAsync puts the registered function definitions and the converted parameters
 * in front of the expression. init supplies a Context, held weakly, which the view-building step
 * prefers over the application. Both synchronous methods return null.
 */
package com.taobao.message.container.dynamic.expression;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.expression.IExpression;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WVUCExpression implements IExpression {
    public final static String TAG = "WVUCExpression";
    /**
     * Matches "@" and "{", then any run of non-"}" characters, then "}"; for "id=@{user.id}" the
     * match is "@{user.id}", and the body passed on is "user.id".
     */
    public final static String PATTERN_EXP = "\\@\\{[^\\}]*\\}";

    /**
     * Held weakly so this object does not keep the Context alive; once it is cleared, evalAsync
     * falls back to the application.
     */
    public WeakReference<Context> mContext;

    @Override
    public String bindParamWithExpression(String content, Bundle params) {
        return null;
    }

    @Override
    public Observable<String> bindParamWithExpressionAsync(final String content, Bundle params) {
        // With null params the method returns null rather than the unchanged content, so callers
        // must check for null before subscribing.
        if (params != null) {
            List<Observable<Pair<String, Object>>> observables = new ArrayList<Observable<Pair<String, Object>>>();
            Pattern pattern = Pattern.compile(PATTERN_EXP);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String expression = matcher.group();
                String groupExpression = expression.substring(2, expression.length() - 1);
                // Each pair keeps the full placeholder text, braces included, so the zip step
                // below can find and replace it in the original content.
                Observable<Pair<String, Object>> item = evalAsync(groupExpression, MDCUtil.bundle2Map(params)).map((result) -> {
                    return new Pair<>(expression, result);
                });
                observables.add(item);
            }
            if (observables.size() > 0) {
                // zip emits once, after every evaluation has produced its value; if any evaluation
                // errors, the whole result errors.
                return Observable.zip(observables, new Function<Object[], String>() {
                    @Override
                    public String apply(Object[] pairs) throws Exception {
                        String result = content;
                        for (Object pair : pairs) {
                            if (pair instanceof Pair) {
                                try {
                                    Pair<String, String> resultPair = (Pair<String, String>) pair;
                                    // String.replace swaps every occurrence, so a placeholder
                                    // repeated in the text is filled by its first pair. A failed
                                    // cast or encode (for example a null result) is only logged,
                                    // and that placeholder stays in the output.
                                    result = result.replace(resultPair.first, URLEncoder.encode(resultPair.second, "UTF-8"));
                                } catch (Exception e) {
                                    MessageLog.e(TAG, e.toString());
                                }
                            }
                        }

                        return result;
                    }
                });
            } else {
                // No placeholders found, so the content is emitted as it is.
                return Observable.just(content);
            }
        }
        return null;
    }

    @Override
    public Observable<Object> evalAsync(String expression, Map<String, Object> params) {
        Context context = Env.getApplication();
        if (mContext != null && mContext.get() != null) {
            context = mContext.get();
        }

        // A fresh WebView is built per subscription and destroyed once a result arrives or the
        // stream is disposed.
        final Context viewContext = context;
        String expressionStr = expression;
        if (params != null) {
            // The script ends up as function definitions, then parameter declarations, then the
            // expression, so the expression can reference both.
            expressionStr = MDCUtil.convertJava2JSParameters(params) + expressionStr;
        }
        String funcDefine = ExpressionManager.instance().getAllJDFFunc();
        if (!TextUtils.isEmpty(funcDefine)) {
            expressionStr = funcDefine + expressionStr;
        }
        MessageLog.d(TAG, expressionStr);
        String arg = expressionStr;

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The single result is followed by onComplete, which releases the WebView.
                WVUCWebView webView = new WVUCWebView(viewContext);
                emitter.setCancellable(webView::destroy);
                webView.evaluateJavascript(arg, (result) -> {
                    emitter.onNext(result);
                    emitter.onComplete();
                });
            }
        }).map((result) -> {
            // evaluateJavascript reports a string result JSON-quoted, so "\"abc\"" becomes abc;
            // escapes inside are kept. The length check stops a lone quote character from counting
            // as both ends.
            if (result != null && result.length() >= 2
                    && result.startsWith("\"")
                    && result.endsWith("\"")) {
                return result.substring(1, result.length() - 1);
            }
            return result;
        });
    }

    @Override
    public Object eval(String expression, Map<String, Object> params) {
        return null;
    }

    @Override
    public void init(Context context) {
        mContext = new WeakReference<>(context);
    }
}
