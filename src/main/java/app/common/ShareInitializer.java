package app.common;

import android.app.Application;

import com.alibaba.wireless.lst.share.ShareSDK;

/**
 * Share setup run when the screenshot uploader starts: keeps the application for the share flow and
 * makes the share SDK's proxy.
 */
public class ShareInitializer {
    public static Application application;

    public static void init(Application app) {
        application = app;
        ShareSDK.sharedInstance();
    }
}
