// Stand-in for the Taobao single sign-on SDK (com.taobao.android.sso.v2.launch.SsoLogin): sign-on through
// the Taobao or Alipay app, supported when that app is installed; launching opens it, and fails
// with ActivityNotFoundException when it is not there.
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {
    static final String TAOBAO = "com.taobao.taobao";
    static final String ALIPAY = "com.eg.android.AlipayGphone";

    public static boolean isSupportTBSsoV2(Context context) {
        return launchIntent(context, TAOBAO) != null;
    }

    public static boolean isSupportAliaySso() {
        return launchIntent(DataProviderFactory.getApplicationContext(), ALIPAY) != null;
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param) {
        launch(activity, TAOBAO);
    }

    public static void launchAlipay(Activity activity) {
        launch(activity, ALIPAY);
    }

    private static void launch(Activity activity, String app) {
        Intent intent = launchIntent(activity, app);
        if (intent == null) {
            throw new ActivityNotFoundException(app);
        }
        activity.startActivity(intent);
    }

    private static Intent launchIntent(Context context, String app) {
        return context == null ? null : context.getPackageManager().getLaunchIntentForPackage(app);
    }
}
