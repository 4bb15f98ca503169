package app.common.foundation.notify;

import android.content.Intent;

import app.util3.AppContext;

/**
 * Tells the app's other screens that a delivery went out, by a broadcast inside the app's package.
 */
public class ResultNotifier {

    public static final String ACTION_SEND_SUCCESS = "com.alibaba.wireless.lstretailer.deliver.SEND_SUCCESS";

    public static void notifySendSuccess() {
        Intent intent = new Intent(ACTION_SEND_SUCCESS);
        intent.setPackage(AppContext.getApplication().getPackageName());
        AppContext.getApplication().sendBroadcast(intent);
    }
}
