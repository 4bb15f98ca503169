package app.track.view.event;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.lst.wireless.brilarel.utils.PageTrackerConfig;

import app.brilarel.PageTrackerManager;
import app.track.callback.SdkClient;
import app.track.config.TrackConfig;
import app.track.log.TrackLogger;
import app.track.view.TrackerUtils;

import java.util.HashMap;

/**
 * Reports a click on a tagged view to the tracking listener: the view's click tag is the event
 * code, the page's click config (when there is one) adds its params and may name the page.
 */
public class ClickTracker {

    public static void trackClick(HashMap<String, Object> params, View view) {
        if (!TrackConfig.trackEnabled || view == null) {
            return;
        }
        String clickTag = TrackerUtils.getClickTag(view);
        if (TextUtils.isEmpty(clickTag)) {
            return;
        }
        HashMap<String, Object> pageParams = params == null ? new HashMap<String, Object>() : params;
        HashMap<String, Object> args = new HashMap<>();
        Activity activity = findActivity(view.getContext());
        PageTrackerConfig.ClickTrackerConfig config = PageTrackerManager.getInstance().hasClickConfig(activity)
                ? PageTrackerManager.getInstance().getClickConfig(activity, clickTag) : null;
        if (config != null) {
            if (config.params != null) {
                args.putAll(config.params);
            }
            if (!TextUtils.isEmpty(config.pageName)) {
                pageParams.put("pageName", config.pageName);
            }
        }
        TrackLogger.log("trackClick " + clickTag + " args " + args);
        SdkClient.getInstance().getListener().track(pageParams, clickTag, args);
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
