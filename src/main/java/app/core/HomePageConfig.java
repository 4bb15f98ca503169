/*
 * Reads home page settings from OnlineSwitch and falls back to built-in defaults when a value is
 * empty.
 */
package app.core;

import android.text.TextUtils;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.router.Router;

public class HomePageConfig {

    public static String getHomePageName() {
        String homePageName = OnlineSwitch.getConfig("HomePageName").getValue();
        if (TextUtils.isEmpty(homePageName)) {
            homePageName = "Page_LST_HOME";
        }
        return homePageName;
    }

    public static String getHomeContentUrl() {
        String homePageUrl = OnlineSwitch.getConfig("HomeContentPageURL_V7").getValue();
        if (TextUtils.isEmpty(homePageUrl)) {
            homePageUrl = "https://m.mall.example/rbx-home/home.html?wh_weex=true&__existtitle__=true&preFetchEnabled=true&preInitInstance=rax&preDownload=true";
        }

        // Only the URL, remote or default, goes through the router's interceptors before it is
        // returned; the page name does not.
        homePageUrl = Router.getInstance().getInterceptors().intercept(homePageUrl);
        return homePageUrl;
    }

}
