/*
 * Passes the first parameter of the "openurl" command to the media picker's uploadMedia, with the
 * web view, no current URL and request code -1, then reports success. Without a media picker every
 * command yields null.
 */
package app.bridge.handlers;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import jsbridge.plugin.BaseJsPlugin;
import app.navigation.actionbar.MediaPicker2;

public class OpenUrlHandler extends BaseJsPlugin {

    @NonNull
    @Override
    public JsBridgeResult execute(String command, String... params) {

        MediaPicker2 mediaPicker = getMediaPicker();
        if (mediaPicker == null) return null;

        switch (command) {
            case "openurl":
                mediaPicker.uploadMedia(getContext(), webView, params[0], null, -1);
                break;
            default:
                return null;
        }

        return new JsBridgeResult().setSuccess(true);
    }
}
