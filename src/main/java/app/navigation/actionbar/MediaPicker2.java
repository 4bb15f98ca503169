/*
 * Declares file, image and video picking, camera and media upload actions, mostly keyed by a
 * requestCode, plus a boolean URL check for a webview. BaseJsPlugin.getMediaPicker returns the
 * Context itself when it implements this, else the registry's request handler.
 */
package app.navigation.actionbar;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;

public interface MediaPicker2 {
    void pickFile(Activity context, String mimeType, int requestCode);
    void pickFiles(Activity context, ArrayList<String> mimeTypes, int requestCode);
    void uploadMedia(Context context, IWVWebView webView, String type, final String name, int requestCode);
    void pickImage(Activity activity, int requestCode);
    void openCamera(Context context);
    boolean shouldHandleUrl(IWVWebView webView, String url);
    void pickImageWithLimit(Activity context, int mMaxFlow, int requestCode);
    void pickVideo(Activity context, int maxDuration, int requestCode);
}
