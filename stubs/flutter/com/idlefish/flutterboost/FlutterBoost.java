// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost: sets up the one cached
// Flutter engine that every FlutterBoost page shares, for the application that it keeps (the one
// whose container Activity an opened route starts, d.k.a.f0).
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;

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
}
