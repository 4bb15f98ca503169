/*
 * Maps page commands onto the hosting screen. "go" finishes the activity when there is one, while
 * "hide" and "show" change the visibility of the web view's own view through a helper. Every
 * command, known or not, returns null, so no result data is sent back.
 */
package app.bridge.handlers;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import jsbridge.plugin.BaseJsPlugin;
import app.bridge.ViewVisibility;

public class PageControlHandler extends BaseJsPlugin {

    @NonNull
    @Override
    public JsBridgeResult execute(String command, String... params) {

        switch (command) {
            case "go":
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case "hide":
                ViewVisibility.hide(getContext(), webView.getView());
                break;
            case "show":
                ViewVisibility.show(getContext(), webView.getView());
                break;
            default:
                // no operation
                break;
        }

        return null;
    }
}
