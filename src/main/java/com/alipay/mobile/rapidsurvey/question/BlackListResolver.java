/*
 * Decides whether a survey invitation may be shown over the current Activity by checking it
 * against three lists: URL prefixes for H5 pages, tab tags for the tab home screen, and class
 * names for other Activities. parse fills the three sets from a JSON config, and check picks one
 * list based on what H5Resolver and TabResolver report for the Activity, testing H5 first, then
 * tab, then the class name. check returns true only when the chosen list has no hit. Lists that
 * parse never filled stay null and match nothing.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.common.H5Resolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.TabResolver;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷展示黑名单配置解析类
 */
public class BlackListResolver {

    public static final String TAG = "[Questionnaire]BlackListResolver";

    /**
     * Each set is null until parse sets it, and is also null when its JSON array is missing or
     * empty; the match methods then return false.
     */
    public Set<String> mViewSet;
    public Set<String> mTabSet;
    public Set<String> mH5Set;

    /**
     * Returns null instead of an empty set for a null or empty array. An element that getString
     * rejects is logged and skipped, and duplicates collapse into one entry.
     */
    private Set<String> jsonArrayToSet(JSONArray array) {
        if (array != null && array.length() > 0) {
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    set.add(array.getString(i));
                } catch (Exception e) {
                    LogUtil.warn(TAG, e);
                }
            }
            return set;
        }
        return null;
    }

    /**
     * 校验是否命中当前黑名单配置，未命中时返回 true
     */
    public boolean check(Activity activity) {
        // A null Activity is treated like a hit, so no invitation is made.
        if (activity == null) {
            LogUtil.info(TAG, "check blacklist activity == null");
            return false;
        }

        boolean result = false;

        if (H5Resolver.isH5Activity(activity)) {
            String topUrl = H5Resolver.getTopUrl();
            LogUtil.info(TAG, "当前是h5，当前url:" + topUrl);
            // An empty or unknown top URL also counts as a hit, so nothing is shown when the page
            // cannot be identified.
            if (TextUtils.isEmpty(topUrl) || matchH5(topUrl)) {
                LogUtil.info(TAG, "命中黑名单，url: " + topUrl);
                return result;
            } else {
                LogUtil.info(TAG, "没有命中黑名单，开始进行邀约");
                result = true;
            }
        } else if (TabResolver.isTabActivity(activity)) {
            String tabTag = TabResolver.getTabTag();
            LogUtil.info(TAG, "当前是首页，tabTag:" + tabTag);
            if (TextUtils.isEmpty(tabTag)) {
                LogUtil.info(TAG, "当前是首页，获取到 tabTag == null，默认不展示问卷");
                return result;
            } else {
                if (matchTab(tabTag)) {
                    LogUtil.info(TAG, "命中黑名单，tabTag:" + tabTag);
                    return result;
                } else {
                    LogUtil.info(TAG, "没有命中黑名单，开始进行邀约");
                    result = true;
                }
            }
        } else {
            // The fully qualified class name is compared exactly against the view list.
            final String name = activity.getClass().getName();
            LogUtil.info(TAG, "当前是activity:" + name);
            if (matchView(name)) {
                LogUtil.info(TAG, "命中黑名单，activity:" + name);
                return result;
            } else {
                LogUtil.info(TAG, "没有命中黑名单，开始进行邀约");
                result = true;
            }
        }

        return result;
    }

    /**
     * Same decision as check(Activity), plus the page given by from is blocked as well: as a URL
     * prefix for H5 pages, or as an exact class name for plain Activities. from plays no part for
     * the tab screen.
     */
    public boolean check(Activity activity, String from) {
        if (activity == null) {
            LogUtil.info(TAG, "check blacklist 2 activity == null");
            return false;
        }

        boolean result = false;
        final String name = activity.getClass().getName();

        if (H5Resolver.isH5Activity(activity)) {
            String topUrl = H5Resolver.getTopUrl();
            LogUtil.info(TAG, "当前是h5，配置url:" + from + "，当前url:" + topUrl);
            // from is tested as a prefix, so a from of "a/b" blocks a top URL of "a/b?x=1" as well
            // as "a/b".
            if (TextUtils.isEmpty(topUrl)
                    || topUrl.startsWith(from)
                    || matchH5(topUrl)) {
                LogUtil.info(TAG, "命中黑名单，url: " + topUrl);
                return result;
            } else {
                LogUtil.info(TAG, "没有命中黑名单，开始进行邀约");
                result = true;
            }
        } else  if (TabResolver.isTabActivity(activity)) {
            String tabTag = TabResolver.getTabTag();
            LogUtil.info(TAG, "当前是首页，tabTag:" + tabTag);
            if (TextUtils.isEmpty(tabTag)) {
                LogUtil.info(TAG, "当前是首页，获取到 tabTag == null，默认不展示问卷");
                return result;
            } else {
                if (matchTab(tabTag)) {
                    LogUtil.info(TAG, "命中黑名单，tabTag:" + tabTag);
                    return result;
                } else {
                    LogUtil.info(TAG, "没有命中黑名单，开始进行邀约");
                    result = true;
                }
            }
        } else {
            LogUtil.info(TAG, "当前是activity:" + name);
            if (name.equals(from) || matchView(activity.getClass().getName())) {
                LogUtil.info(TAG, "命中黑名单，activity:" + name);
                return result;
            } else {
                LogUtil.info(TAG, "没有命中黑名单，开始进行邀约");
                result = true;
            }
        }

        return result;
    }

    /**
     * 校验当前H5是否命中黑名单，校验规则为判断当前匹到的配置 h5_url 是否是当前url的开头 <br>
     * 即，判断 currentUrl 是否 startWith h5_url
     */
    public boolean matchH5(String currentUrl) {
        if (!TextUtils.isEmpty(currentUrl) && mH5Set != null && !mH5Set.isEmpty()) {
            for (String url : mH5Set) {
                // Returns on the first entry that is a prefix of the URL. For example, the entry
                // "a/b" matches "a/b/c" but not "x/a/b".
                if (currentUrl.startsWith(url)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean matchTab(String tag) {
        // An exact, case-sensitive lookup with no prefix matching.
        if (!TextUtils.isEmpty(tag) && mTabSet != null && mTabSet.contains(tag)) {
            return true;
        }

        return false;
    }

    public boolean matchView(String className) {
        if (!TextUtils.isEmpty(className) && mViewSet != null && mViewSet.contains(className)) {
            return true;
        }

        return false;
    }

    /**
     * A null config leaves every set unchanged. The h5 set is always replaced, possibly with null.
     * The view and tab sets are replaced only when their object is present, so a config without
     * "view" keeps the previous view set.
     */
    public void parse(JSONObject config) {
        if (config == null) {
            return;
        }

        mH5Set = jsonArrayToSet(config.optJSONArray("h5"));

        JSONObject viewJSON = config.optJSONObject("view");
        if (viewJSON != null) {
            mViewSet = jsonArrayToSet(viewJSON.optJSONArray("android"));
        }

        JSONObject tabJSON = config.optJSONObject("tab");
        if (tabJSON != null) {
            mTabSet = jsonArrayToSet(tabJSON.optJSONArray("android"));
        }
    }

}
