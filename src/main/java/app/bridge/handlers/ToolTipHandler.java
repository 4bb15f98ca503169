/*
 * Shows the first parameter of the "toolTip" command as a toast and reports success. A missing,
 * null or empty first parameter, or any other command, returns null and shows nothing.
 */
package app.bridge.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import jsbridge.plugin.BaseJsPlugin;
import app.bridge.ToastUtils2;

public class ToolTipHandler extends BaseJsPlugin {

    @NonNull
    @Override
    public JsBridgeResult execute(String command, String... params) {
        switch (command) {
            case "toolTip":
                if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                    ToastUtils2.showToast(params[0]);
                    return new JsBridgeResult().setSuccess(true);
                }

                return null;

            default:
                return null;
        }

    }
}
