/*
 * Opens a URL in one of three ways, chosen by the host app and a flag. The in-app Router gets the
 * URL with pluginParams appended as a query parameter. Otherwise an intent to this package carries
 * the URL, either as-is with pluginParams as an extra, or encoded inside the app's nav scheme.
 * navigate is the form that wants no result and passes request code -1.
 */
package d.c.f.e0.r.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.router.Router;
import d.c.f.e0.r.util.AppChecker;
import app.tracking2.PageTracker;

import java.net.URLEncoder;

public class Navigator {

    public static void navigate(Context context, String url, String pluginParams, boolean navTaobaoLoginFirst) {
        navigateForResult(context, url, pluginParams, navTaobaoLoginFirst, -1);
    }

    public static void navigateForResult(Context context, String url, String pluginParams, boolean navTaobaoLoginFirst, int requestCode) {
        if (pluginParams == null) {
            // Null becomes empty so neither the query string nor the extra carries the text
            // "null".
            pluginParams = "";
        }


        //小微客自身，使用APP方案
        if (AppChecker.isLstRetailerApp(context)) {
            // A request code of -1 means the caller wants no result.
            boolean startForResult = requestCode != -1;
            String completedUrl = String.format("%s?pluginParams=%s", url, pluginParams);
            Router.getInstance().openUri(context, completedUrl, startForResult);
        } else if (navTaobaoLoginFirst) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setData(Uri.parse(url));
            intent.putExtra("pluginParams", pluginParams);

            // Only an Activity can start for a result. With any other context nothing is started.
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, requestCode);
            }

        } else {
            // 通过 app 的 nav scheme 打开编码后的 url
            try {
                Intent intent = new Intent();
                // Encoding lets the whole url, including its own "?" and "&", travel as the single
                // value of the url parameter.
                String enUrl = URLEncoder.encode(url, "UTF-8");
                intent.setPackage(context.getPackageName());
                intent.setData(Uri.parse("lstywy1688://nav?url=" + enUrl));

                if (context instanceof Activity) {
                    ((Activity)context).startActivityForResult(intent, requestCode);
                }

            } catch (Exception e) {
                // A failure to encode or to start the activity is reported as a custom tracking
                // hit instead of being thrown to the caller.
                PageTracker.HitBuilder hitBuilder =
                        PageTracker.newCustomHit("Nav");
                hitBuilder.setControlName("excep");
                hitBuilder.putProperty("excep", e.getLocalizedMessage());
                hitBuilder.send();
            }

        }
    }
}
