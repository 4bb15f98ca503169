/*
 * Declares a tracking service that records named events with optional description, value and extra
 * fields. It also receives start, resume and pause callbacks, each with a context.
 */
package app.ui;

import android.content.Context;

import app.service3.Service2;

public interface EventTracker extends Service2 {

    void trackEvent(Context context, String eventName);

    void trackEventDetails(Context context, String desc, String eventName, String value);

    void trackEventFull(Context context, String desc, String eventName, String value, String extra);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

}
