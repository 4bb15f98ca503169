// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost: sets up the one cached
// Flutter engine that every FlutterBoost page shares, for the application that it keeps. An opened
// route (open(options)) starts the FlutterBoost container Activity that the set-up application
// declares (the first in its manifest that extends FlutterBoostActivity), with the page name and
// arguments as its "url" and "url_param" extras, as FlutterBoost's container intents carry them.
// There is no Flutter engine here, so the page itself shows nothing.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private FlutterEngine engine;
    private Application application;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Creates the engine once; later calls keep it. */
    public void setup(Application application) {
        this.application = application;
        if (engine == null) {
            engine = new FlutterEngine(application);
        }
    }

    public Application getApplication() {
        return application;
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public void open(FlutterBoostRouteOptions options) {
        Application app = getApplication();
        String container = app == null ? null : containerOf(app);
        if (container == null) {
            Log.i("FlutterBoost", "open " + options.pageName + ": FlutterBoost is not set up");
            return;
        }
        Intent intent = new Intent().setClassName(app, container)
                .putExtra(FlutterBoostActivity.EXTRA_URL, options.pageName)
                .putExtra(FlutterBoostActivity.EXTRA_URL_PARAM, new HashMap<>(options.arguments))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    private static String containerOf(Application app) {
        ActivityInfo[] activities;
        try {
            activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
            try {
                if (FlutterBoostActivity.class.isAssignableFrom(Class.forName(activity.name))) {
                    return activity.name;
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // an Activity the manifest names that this build does not hold
            }
        }
        return null;
    }
}
