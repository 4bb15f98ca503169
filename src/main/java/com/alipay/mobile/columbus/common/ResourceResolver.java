/*
 * Resolves string resource ids against the application's Resources, taken from the ColumbusService
 * context. Any lookup failure is turned into an empty string after a warning.
 */
package com.alipay.mobile.columbus.common;

import android.app.Application;
import android.content.res.Resources;

import com.alipay.mobile.columbus.ColumbusService;

public class ResourceResolver {

    public static final String TAG = "ResourceResolver";

    /**
     * 根据资源 id 获取 string resource，失败时返回空字符串
     */
    public static String getStrnigOfBundle(int stringResId, String bundleName) {
        try {
            Resources resources = getBundleResource(bundleName);

            // An unknown id throws Resources.NotFoundException, which the catch turns into "". The
            // warning does not record which id failed.
            return resources.getString(stringResId);

        } catch (Exception e) {
            LogUtil.warn(TAG, "questionnaire get string resource by bundle name error");
        }

        return "";
    }

    /**
     * 返回应用的 Resources，bundleName 未使用
     */
    public static Resources getBundleResource(String bundleName) {

        Application application = ColumbusService.getInstance().getApplicationContext();

        return application.getResources();
    }
}
