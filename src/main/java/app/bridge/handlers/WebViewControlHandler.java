/*
 * Lets page script control the web view and the activity that hosts it. execute sends each command
 * to a helper method and returns null in every case. Web view changes run inside runnables handed
 * to postToView, and the finishing commands set result code 3001 or 3002 on the activity. openPage
 * starts the media picker with request code 8011, and onActivityResult turns that request's
 * outcome into an "onOpenReturn" event. The closeAfterNewPage flag makes onPause finish the
 * activity.
 */
package app.bridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVWebView;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import jsbridge.plugin.BaseJsPlugin;
import app.navigation.actionbar.KeyEventRegistry;
import app.navigation.actionbar.MediaPicker2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WebViewControlHandler extends BaseJsPlugin {

    /**
     * Set by "setCloseAfterNewPage" and never cleared in this class, so after that command every
     * later pause finishes the activity.
     */
    public boolean closeAfterNewPage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the request started by openPage. A result code other than OK becomes
        // {"returnType":"cancel"}. An OK result becomes {"returnType":"finish"}, plus "returnData"
        // from the parsed EXTRA_TEXT when present; EXTRA_TEXT {"a":1} gives
        // {"returnType":"finish","returnData":{"a":1}}.
        if (requestCode == 8011) {
            JSONObject obj = new JSONObject();
            if (resultCode != Activity.RESULT_OK) {
                obj.put("returnType", "cancel");
            } else {
                obj.put("returnType", "finish");
                if (data != null) {
                    String dataText = data.getStringExtra(Intent.EXTRA_TEXT);
                    if (dataText != null) {
                        obj.put("returnData", JSON.parse(dataText));
                    }
                }
            }

            super.webView.fireEvent("onOpenReturn", obj.toJSONString());
        }
    }

    @Override
    public void onPause() {
        // 打开新的webview时关闭自己
        if (closeAfterNewPage) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    @NonNull
    public JsBridgeResult execute(String command, String... params) {
        switch (command) {
            case "cancel":
                cancelAndFinish();
                break;
            case "setCloseAfterNewPage":
                closeAfterNewPage = true;
                break;
            case "finish":
                finishWithData(params);
                break;
            case "setBackgroundColor":
                setWebBackgroundColor(params);
                break;
            case "rewrite":
                reloadOrLoadUrl(params);
                break;
            case "setZoomSupport":
            case "zoomToNormal":
                scrollToTop();
                break;
            case "callback":
                evaluateCallback(params);
                break;
            case "open":
                openPage(params);
                break;
            default:
                break;
        }
        return null;
    }

    public final void scrollToTop() {
        // Both zoom commands only reset the scroll position
        postToView(new Runnable() {
            @Override
            public void run() {
                // Only the two concrete web view types are scrolled; any other implementation is
                // left as it is.
                if (webView instanceof WVWebView) {
                    ((WVWebView) webView).scrollTo(0, 0);
                } else if (webView instanceof WVUCWebView) {
                    ((WVUCWebView) webView).scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Needs at least one parameter and a media picker; without either it returns without opening
     * anything.
     */
    public final void openPage(final String... params) {
        if (params == null || params.length == 0) {
            return;
        }

        MediaPicker2 mediaPicker  = getMediaPicker();
        if (mediaPicker == null) return;

        // The result comes back in onActivityResult with request code 8011
        mediaPicker.uploadMedia(getContext(), super.webView, params[0], null, 8011);
    }

    public final void reloadOrLoadUrl(final String... params) {
        // The back-key registration is removed before the parameters are checked, so this happens
        // even when the command carries no mode.
        if (webView instanceof KeyEventRegistry) {
            ((KeyEventRegistry) super.webView).unRegisterKeyEvent(KeyEvent.KEYCODE_BACK);
        }

        if (params == null || params.length == 0) {
            return;
        }

        final String mode = params[0];
        if (mode == null) {
            return;
        }

        MediaPicker2 mediaPicker = getMediaPicker();

        // "URL" passes params[1] to the media picker, with params[2] as the current URL when
        // present and request code -1. "reload" reloads the current page. "load" loads params[1]
        // itself only when there is no media picker or the picker declines the URL. An unknown
        // mode does nothing beyond the back-key change.
        switch (mode) {
            case "URL":
                if (params.length > 1 && mediaPicker != null) {
                    String currentUrl = params.length > 2 ? params[2] : null;
                    mediaPicker.uploadMedia(getContext(), super.webView, params[1], currentUrl, -1);
                }
                break;
            case "reload":
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        if (webView instanceof WVWebView) {
                            ((WVWebView) webView).reload();
                        } else if (webView instanceof WVUCWebView) {
                            ((WVUCWebView) webView).reload();
                        }
                    }
                });
                break;
            case "load":
                if (params.length > 1 && (mediaPicker == null || !mediaPicker.shouldHandleUrl(super.webView, params[1]))) {
                    postToView(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(params[1]);
                        }
                    });
                }
                break;
            default:
        }
    }

    public final void setWebBackgroundColor(final String... params) {
        if (params == null || params.length == 0) {
            return;
        }

        // The color must be a decimal integer string, parsed inside the runnable. "-1" gives
        // 0xFFFFFFFF, opaque white, while a non-numeric value only prints the stack trace and
        // leaves the color unchanged.
        postToView(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView instanceof WVWebView) {
                        ((WVWebView) webView).setBackgroundColor(Integer.parseInt(params[0]));
                    } else if (webView instanceof WVUCWebView) {
                        ((WVUCWebView) webView).setBackgroundColor(Integer.parseInt(params[0]));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finishes the hosting activity with result code 3001 and attaches params[0] as the
     * "FINISH_DATA" extra when a parameter is given. When there is no activity, nothing happens.
     */
    public final void finishWithData(String... params) {
        Activity activity = getActivity();
        if (activity != null) {
            if (params != null && params.length > 0) {
                Intent data = new Intent();
                data.putExtra("FINISH_DATA", params[0]);
                activity.setResult(3001, data);
            } else {
                activity.setResult(3001);
            }
            activity.finish();
        }
    }

    /**
     * Builds a call to the function named by params[0], passing params[1] as a JSON string literal
     * when present. Params "cb" and "ok" give the script cb("ok");, and "cb" alone gives cb();.
     */
    public final void evaluateCallback(String... params) {
        if (params == null || params.length == 0) {
            return;
        }

        StringBuilder script = new StringBuilder();
        script.append(params[0]);
        if (params.length > 1 && params[1] != null) {
            script.append("(").append(JSON.toJSONString(params[1]));
        } else {
            script.append("(");
        }
        script.append(");");
        super.webView.evaluateJavascript(script.toString());
    }

    /**
     * Uses result code 3002, which differs from the 3001 set by finishWithData.
     */
    public final void cancelAndFinish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(3002);
            activity.finish();
        }
    }
}
