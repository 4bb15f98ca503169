package com.taobao.message.bridge.weex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.bridge.weex.bridge.JSCallback;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * Modal module: toast shows a text (or {message, duration} seconds, long from 3 s), alert a message
 * with one button, confirm one with two, prompt one with a text field; the callback hears the
 * button's title (prompt: {result: title, data: the text}). Titles default to the system's OK and
 * Cancel.
 */
public class WXTBModalUIModule extends WXModuleMsg {

    @JSMethod
    public void toast(String message) {
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @JSMethod
    public void toast(JSONObject param) {
        if (getContext() == null || param == null) {
            return;
        }
        int duration = param.getIntValue("duration");
        Toast.makeText(getContext(), param.getString("message"), duration >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @JSMethod
    public void alert(JSONObject param, final JSCallback callback) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final String okTitle = title(param, "okTitle", context.getString(android.R.string.ok));
        new AlertDialog.Builder(context)
                .setMessage(param == null ? null : param.getString("message"))
                .setCancelable(false)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.invoke(okTitle);
                        }
                    }
                }).show();
    }

    @JSMethod
    public void confirm(JSONObject param, final JSCallback callback) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final String okTitle = title(param, "okTitle", context.getString(android.R.string.ok));
        final String cancelTitle = title(param, "cancelTitle", context.getString(android.R.string.cancel));
        new AlertDialog.Builder(context)
                .setMessage(param == null ? null : param.getString("message"))
                .setCancelable(false)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.invoke(okTitle);
                        }
                    }
                })
                .setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.invoke(cancelTitle);
                        }
                    }
                }).show();
    }

    @JSMethod
    public void prompt(JSONObject param, final JSCallback callback) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final EditText editText = new EditText(context);
        if (param != null && param.getString("default") != null) {
            editText.setText(param.getString("default"));
        }
        final String okTitle = title(param, "okTitle", context.getString(android.R.string.ok));
        final String cancelTitle = title(param, "cancelTitle", context.getString(android.R.string.cancel));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", which == DialogInterface.BUTTON_POSITIVE ? okTitle : cancelTitle);
                    result.put("data", editText.getText().toString());
                    callback.invoke(result);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(param == null ? null : param.getString("message"))
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(okTitle, listener)
                .setNegativeButton(cancelTitle, listener).show();
    }

    private static String title(JSONObject param, String key, String defaultTitle) {
        String title = param == null ? null : param.getString(key);
        return title == null || title.length() == 0 ? defaultTitle : title;
    }
}
