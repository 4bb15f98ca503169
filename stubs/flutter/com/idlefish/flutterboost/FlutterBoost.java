// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost: sets up the one cached
// Flutter engine that every FlutterBoost page shares.
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private FlutterEngine engine;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Creates the engine once; later calls keep it. */
    public void setup(Application application) {
        if (engine == null) {
            engine = new FlutterEngine(application);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }
}
