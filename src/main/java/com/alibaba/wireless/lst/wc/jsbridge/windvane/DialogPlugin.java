/*
 * Serves the alert, confirm and prompt bridge actions by parsing the JSON params, filling in
 * default labels and showing a native dialog through DialogUtils2. Each dialog's listeners keep
 * the WVCallBackContext and answer it when the user acts, with a success map whose "type" is
 * "confirm" or "cancel"; prompt also adds "usertext". execute parses first, so params that
 * JsonUtils2 cannot turn into an object make every action return false without showing a dialog. A
 * cancel is reported as a success with type "cancel", not as an error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.BridgeReply;
import app.bridge.DialogUtils2;
import app.bridge.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

public class DialogPlugin extends BaseWvPlugin {

    /**
     * Action names matched by the switch in execute; the page must send exactly these strings.
     */
    public static final String METHOD_ALERT = "alert";
    public static final String METHOD_CONFIRM = "confirm";
    public static final String METHOD_PROMPT = "prompt";

    /**
     * Shows a one-button dialog. An empty or absent title or okLabel falls back to the built-in
     * default, while message is passed through as given, possibly null.
     */
    private void alert(JSONObject data, final WVCallBackContext callback) {
        String title = data.getString("title");
        String okLabel = data.getString("okLabel");
        String message = data.getString("message");

        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }

        if (TextUtils.isEmpty(okLabel)) {
            okLabel = "确定";
        }

        // The button replies type "confirm". The cancel listener covers a dismissal without the
        // button, when DialogUtils2 lets the dialog be cancelled, and replies type "cancel", so
        // the page hears back either way.
        DialogUtils2.showDialog(getContext(callback), title, message, okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "confirm");
                BridgeReply.replySuccessMap(callback, map);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "cancel");
                BridgeReply.replySuccessMap(callback, map);
            }
        });
    }

    /**
     * Uses the same defaults as alert, plus a default for cancelLabel. The cancel button and a
     * dismissal both answer with type "cancel", so the page cannot tell them apart.
     */
    private void confirm(JSONObject data, final WVCallBackContext callback) {
        String title = data.getString("title");
        String okLabel = data.getString("okLabel");
        String message = data.getString("message");
        String cancelLabel = data.getString("cancelLabel");

        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }

        if (TextUtils.isEmpty(okLabel)) {
            okLabel = "确定";
        }

        if (TextUtils.isEmpty(cancelLabel)) {
            cancelLabel = "取消";
        }

        DialogUtils2.showDialog(getContext(callback), title, message, okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "confirm");
                BridgeReply.replySuccessMap(callback, map);
            }
        }, cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "cancel");
                BridgeReply.replySuccessMap(callback, map);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "cancel");
                BridgeReply.replySuccessMap(callback, map);
            }
        });
    }

    /**
     * Builds an EditText seeded with defaultText when present and embeds it in the dialog. Unlike
     * alert and confirm, no title is shown, and the button labels come from Android's system ok
     * and cancel strings rather than from params.
     */
    private void prompt(JSONObject data, final WVCallBackContext callback) {
        String message = data.getString("message");
        String defaultText = data.getString("defaultText");

        Context context = getContext(callback);
        final EditText editText = new EditText(context);

        if (defaultText != null) {
            editText.setText(defaultText);
        }
        DialogUtils2.showDialog(getContext(callback), null, message, editText,
                context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time, so it holds what the user typed, not
                        // defaultText.
                        String text = editText.getText().toString();
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "confirm");
                        map.put("usertext", text);
                        BridgeReply.replySuccessMap(callback, map);
                    }
                }, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "cancel");
                        BridgeReply.replySuccessMap(callback, map);
                    }
                });
    }

    /**
     * Returns true only for the three known actions with parseable params. The user's answer
     * arrives later through the callback, not through this return value.
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        JSONObject data = JsonUtils2.parseObject(params);

        if (data == null) {
            return false;
        }

        switch (action) {
            case METHOD_ALERT:
                alert(data, callback);
                return true;
            case METHOD_CONFIRM:
                confirm(data, callback);
                return true;
            case METHOD_PROMPT:
                prompt(data, callback);
                return true;
        }

        return false;
    }


}
