/*
 * Resolves and reads the string tags that mark views for click and exposure tracking, and gathers
 * common arguments for a tracker layout. The resolve methods prefer a tag already stored on the
 * view. If there is none and the page has a config, they derive an id through ViewIdentifier and
 * keep it only when PageTrackerManager's page config lists it. They then cache either that id or
 * an ignore flag on the view.
 */
package app.track.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alibaba.lst.wireless.brilarel.utils.PageTrackerConfig;
import com.tmall.wireless.viewtracker.internal.ui.TrackerFrameLayout;
import com.ut.mini.UTPageHitHelper;

import app.track.callback.SdkClient;
import app.track.log.TrackLogger;
import app.brilarel.PageTrackerManager;
import app.brilarel.ViewIdentifier;

import java.util.HashMap;
import java.util.Random;

public class TrackerUtils {
    /**
     * A null click map in the activity's page config counts as no config.
     */
    public static boolean hasClickConfig(Activity context, String eventCode) {
        HashMap<String, PageTrackerConfig.ClickTrackerConfig> clickMap = PageTrackerManager.getInstance().getPageConfig(context).clickMap;
        return (clickMap != null && clickMap.containsKey(eventCode));
    }

    public static boolean hasExposureTag(View view) {
        Object exposureTag = view.getTag(-9007);
        return exposureTag != null;
    }

    /**
     * Worked case: a view with no tag, on a page with click config, gets an id X from
     * ViewIdentifier. If the click map contains X, X is stored under -9002 and returned. Otherwise
     * -9008 is set true and null is returned, and later calls return null straight away. Without
     * page click config, the stored tag is returned as it is.
     */
    public static String resolveClickTag(Activity context, View view) {
        String clickTag = (String) view.getTag(-9002);
        if (TextUtils.isEmpty(clickTag) && PageTrackerManager.getInstance().hasClickConfig(context)) {//未配置静态标记,按照配置设置
            Object ignoreTrackClick = view.getTag(-9008);
            if (ignoreTrackClick != null && (boolean) ignoreTrackClick) {
                return null;
            }
            clickTag = ViewIdentifier.getUniqueId(view);
            if (!TextUtils.isEmpty(clickTag) && hasClickConfig(context, clickTag)) {
                view.setTag(-9002, clickTag);
            } else {
                view.setTag(-9008, true);
                return null;
            }
        }
        return clickTag;
    }

    /**
     * Only reads the tag. A non-string value becomes text through String.valueOf, and a null view
     * or a missing tag gives null.
     */
    public static String getClickTag(View view) {
        if (view != null) {
            Object tag = view.getTag(-9002);
            if (tag instanceof String) {
                String tagVal = (String) tag;
                return tagVal;
            } else if (tag != null) {
                return String.valueOf(tag);
            }
        }
        return null;
    }



    /**
     * An explicit string under "pageName" wins; otherwise the page-hit helper's current page name
     * is used. params must not be null.
     */
    public static String getPageName(HashMap<String, Object> params) {
        String pageName = null;
        Object pageNameObj = params.get("pageName");
        if (pageNameObj != null && pageNameObj instanceof String) {
            pageName = (String) pageNameObj;
        } else {
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        }
        return pageName;
    }


    public static boolean hasExposureConfig(Activity context, String eventCode) {
        HashMap<String, PageTrackerConfig.ExposureTrackerConfig> exposureMap = PageTrackerManager.getInstance().getPageConfig(context).exposureMap;
        return (exposureMap != null && exposureMap.containsKey(eventCode));
    }

    /**
     * Returns the tag only when it is a HashMap; a null view, no tag or any other value gives
     * null. The cast is unchecked, so key and value types are not verified.
     */
    public static HashMap<String, Object> getTagMap(View view, int tagId) {
        if (view != null) {
            Object object = view.getTag(tagId);
            if (object instanceof HashMap) {
                return (HashMap<String, Object>) object;
            }
        }
        return null;
    }

    public static String getExposureTag(View view) {
        if (view != null) {
            Object tag = view.getTag(-9007);
            if (tag instanceof String) {
                return (String) tag;
            } else if (tag != null) {
                return String.valueOf(tag);
            }
        }
        return null;
    }

    /**
     * Mirrors resolveClickTag with the exposure keys: -9007 for the tag and -9009 for the ignore
     * flag, checked against the exposure map.
     */
    public static String resolveExposureTag(Activity context, View view) {
        String exposureTag = (String) view.getTag(-9007);
        if (TextUtils.isEmpty(exposureTag) && PageTrackerManager.getInstance().hasExposureConfig(context)) {//未配置静态标记,按照配置设置
            Object ignoreTrackExposure = view.getTag(-9009);
            if (ignoreTrackExposure != null && (boolean) ignoreTrackExposure) {
                return null;
            }
            exposureTag = ViewIdentifier.getUniqueId(view);
            if (!TextUtils.isEmpty(exposureTag) && TrackerUtils.hasExposureConfig(context, exposureTag)) {
                view.setTag(-9007, exposureTag);
            } else {
                view.setTag(-9009, true);
                return null;
            }
        }
        return exposureTag;
    }

    /**
     * sampleRate is a percentage. nextInt(100) yields 0 to 99, so 30 samples about 30 calls in
     * 100, 0 never samples, and 100 or more always samples.
     */
    public static boolean isSampled(int sampleRate) {
        return new Random().nextInt(100) < sampleRate;
    }

    public static void addCommonArgs(TrackerFrameLayout trackerLayout) {
        if (trackerLayout.getContext() == null || !(trackerLayout.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) trackerLayout.getContext();

        Window window = activity.getWindow();

        View contentView = window.getDecorView();

        // Cleared first so keys from an earlier call do not linger. SdkClient's map is copied in
        // before the decor view's map, so decor-view args overwrite shared keys with the same
        // name.
        trackerLayout.commonInfo.clear();

        HashMap<String, String> commonInfo = SdkClient.getInstance().getCommonInfo();
        if (commonInfo != null) {
            trackerLayout.commonInfo.putAll(commonInfo);
        }

        int tagId = -9003;
        HashMap<String, Object> args = getTagMap(contentView, tagId);
        if (args != null && !args.isEmpty()) {
            trackerLayout.commonInfo.putAll(args);
            TrackLogger.debug("addCommonArgsInfo commonInfo " + args);
        }
        TrackLogger.debug("addCommonArgsInfo all commonInfo " + trackerLayout.commonInfo);
    }

}
