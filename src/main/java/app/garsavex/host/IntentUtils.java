/*
 * Converts between Android intents or bundles and the template path and JSON parameters that a
 * script page opens with, and routes returned results back into a script. Parameters travel as one
 * JSON string under a fixed bundle key, which buildBundle writes and getParamsFromBundle or
 * getParamsFromIntent read back. handleResult turns a result intent into a tinyscript Value and
 * invokes the closure whose id the evaluator stored. It calls through invokeSafely, which reports
 * failures except those from lifecycle callbacks.
 */
package app.garsavex.host;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;

import app.garsavex.bridge.ErrorReporter;

import java.util.Map;
import java.util.Set;

public class IntentUtils {

    public static String getPathFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A data URI wins: its path is returned, and the "tpl" extra is read only when there is no
        // URI.
        Uri uri = intent.getData();
        if (uri != null) {
            return uri.getPath();
        }
        return intent.getStringExtra("tpl");
    }

    public static String getTplFromBundle(Bundle args) {
        if (args != null) {
            return args.getString("tpl");
        }
        return null;
    }

    /**
     * Returns null for a null bundle or a missing or empty JSON string.
     */
    public static JSONObject getParamsFromBundle(Bundle args) {
        if (args != null) {
            String str = args.getString("tiny_ui_intent_extra_key");
            if (!TextUtils.isEmpty(str)) {
                return JSON.parseObject(str);
            }
        }
        return null;
    }

    public static JSONObject getParamsFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Merge order settles key collisions. Extras come first, with the JSON-encoded key
        // unpacked into top-level entries, and URI query parameters come last and overwrite.
        // Example: extra id=1 with URI "?id=2" gives id "2" as a string.
        JSONObject params = new JSONObject();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            if (keys != null) {
                for (String key : keys) {
                    // The JSON-encoded extra is flattened, so its entries become separate params
                    // rather than one string value.
                    if ("tiny_ui_intent_extra_key".equals(key)) {
                        String json = extras.getString(key);
                        if (json != null) {
                            JSONObject jsonObject = JSON.parseObject(json);
                            if (jsonObject != null) {
                                Set<String> itemKeys = jsonObject.keySet();
                                if (itemKeys != null) {
                                    for (String k : itemKeys) {
                                        params.put(k, jsonObject.get(k));
                                    }
                                }
                            }
                        }
                    } else {
                        params.put(key, extras.get(key));
                    }
                }
            }
        }
        Uri uri = intent.getData();
        if (uri != null) {
            Set<String> keys = uri.getQueryParameterNames();
            if (keys != null) {
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    // Query values are always strings, and a repeated parameter yields only its
                    // first value.
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * tpl is left out when null or empty, and params when null, so getParamsFromBundle then
     * returns null.
     */
    public static Bundle buildBundle(String tpl, JSONObject params) {
        Bundle args = new Bundle();
        if (params != null) {
            args.putString("tiny_ui_intent_extra_key", params.toJSONString());
        }
        if (!TextUtils.isEmpty(tpl)) {
            args.putString("tpl", tpl);
        }
        return args;
    }

    public static void handleResult(Evaluator evaluator, Intent intent) {
        if (evaluator == null) {
            return;
        }
        if (intent == null) {
            return;
        }

        // The "type" extra says which typed extra holds the result; -1 means none was set.
        int type = intent.getIntExtra("type", -1);
        if (type == -1) {
            Bundle bundle = intent.getExtras();
            // Fallback for a result carried as a Map under "ActivityResult". The map is serialized
            // to JSON, written back into the caller's intent as the "json" extra, and then handled
            // as type 3.
            if (bundle != null && bundle.containsKey("ActivityResult")) {
                Object obj = bundle.get("ActivityResult");
                if (obj instanceof Map) {
                    JSONObject json = new JSONObject();
                    json.putAll((Map) obj);
                    intent.putExtra("json", json.toJSONString());
                    type = 3;
                }
            }
        }

        if (type == -1) {
            return;
        }

        Value returnValue = null;
        // Type codes map to extras: 0 int, 1 double, 2 string, 3 JSON text, 4 boolean, 5 array
        // text. Any other code leaves returnValue null, so nothing is invoked.
        switch (type) {
            case 0:
                returnValue = new Value(intent.getIntExtra("int", 0));
                break;
            case 1:
                returnValue = new Value(intent.getDoubleExtra("double", 0.0d));
                break;
            case 2:
                returnValue = new Value(intent.getStringExtra("string"));
                break;
            case 3:
                returnValue = new Value(intent.getStringExtra("json"), 1);
                break;
            case 4:
                returnValue = new Value(intent.getBooleanExtra("bool", false));
                break;
            case 5:
                returnValue = new Value(intent.getStringExtra("array"), 1);
                break;
        }

        if (returnValue != null) {
            // The closure id is cleared after the call, so each stored closure receives at most
            // one result; a non-String entry is left untouched.
            Object o = evaluator.getExtraString("tiny_ui_result_closure_id");
            if (o instanceof String) {
                String callbackId = (String) o;
                String logMsg = "agent get closureId: " + callbackId;
                invokeSafely(evaluator, callbackId, new Args(returnValue));
                evaluator.putExtra("tiny_ui_result_closure_id", null);
            }
        }
    }

    public static void invokeSafely(Evaluator evaluator, String callbackId, Args args) {
        if (evaluator == null) {
            return;
        }

        // A null evaluator does nothing. Exceptions from invoke are caught so the caller can
        // continue.
        try {
            evaluator.invoke(callbackId, args);
        } catch (Exception error) {
            // Failures of lifecycle callbacks are ignored silently.
            if ("onAppear".equals(callbackId)
                    || "onDisappear".equals(callbackId)
                    || "onDestroy".equals(callbackId)
                    || "onRefresh".equals(callbackId)
                    || "onLoadMore".equals(callbackId)
                    || "onPageChanged".equals(callbackId)) {
                return;
            }
            // Non-lifecycle failures are printed and passed to ErrorReporter, which in debuggable
            // builds also shows a dialog.
            error.printStackTrace();
            ErrorReporter.reportError(evaluator, error);
        }
    }
}
