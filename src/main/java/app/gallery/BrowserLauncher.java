/*
 * Starts the image browser and URL preview screens with explicit intents. The three browser
 * starters open BrowserActivity for a result and put the selection limit under
 * "selected_max_count". The plugin variant also adds a string under "pluginParams". The result
 * returns, under the given request code, to whichever activity or fragment started it. The preview
 * methods open UrlImagePreviewActivity without expecting a result.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.alibaba.wireless.lst.imagebrowser.UrlImagePreviewActivity;

import java.util.ArrayList;

public class BrowserLauncher {
    public static void startBrowserForFragment(Fragment fragment, int max, int requestCode) {
        // A null fragment is ignored silently; starting from the fragment itself routes the answer
        // to that fragment's result callback.
        if (fragment == null) return;
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("selected_max_count", max);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void startBrowserForResult(Activity activity, int max, int requestCode) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("selected_max_count", max);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPluginBrowser(Activity activity, String pluginParams, int max, int requestCode) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("pluginParams", pluginParams);
        intent.putExtra("selected_max_count", max);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void previewImages(Activity activity, ArrayList<String> urls) {
        // Passes -1 as the index, which previewImagesAt forwards unchanged under "key_index".
        previewImagesAt(activity, urls, -1);
    }

    public static void previewImagesAt(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, UrlImagePreviewActivity.class);
        intent.putExtra("key_url_list", urls);
        intent.putExtra("key_index", index);
        activity.startActivity(intent);
    }
}
