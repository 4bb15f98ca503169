package app.chat.launcher;

import android.app.Activity;

/**
 * What the host app hands the chat launcher: its MTOP app key and ttid, the build's environment,
 * the notification icons and the activity on top.
 */
public interface AppHostInfo {

    String getTTID();

    int getLargeIconRes();

    int getSmallIconRes();

    boolean isDebugEnv();

    String getAppKey();

    Activity getCurrentActivity();
}
