package app.home.startup;

import android.app.Activity;
import android.content.Intent;

import app.home.ShakeDetector;

/**
 * Controls the shake easter egg gesture - shaking the phone opens the
 * EasterEggActivity. Manages the ShakeDetector lifecycle.
 */
public class ShakeEasterEggController {

    public Activity activity;
    public ShakeDetector shakeDetector;

    public ShakeEasterEggController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The detector is started on resume and stopped on pause, so shakes are watched only while the
     * activity is in the foreground.
     */
    public void onResume() {
        if (this.shakeDetector != null) {
            this.shakeDetector.start();
        }
    }

    public void onPause() {
        if (this.shakeDetector != null) {
            this.shakeDetector.stop();
        }
    }

    /**
     * Until this is called shakeDetector is null, and both lifecycle calls do nothing.
     */
    public void enable() {
        this.shakeDetector = new ShakeDetector(this.activity);
        this.shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                Intent intent = new Intent();
                intent.setClassName(ShakeEasterEggController.this.activity, "com.alibaba.wireless.lstretailer.EasterEggActivity");
                // CLEAR_TOP reuses an existing EasterEggActivity in the task instead of stacking a
                // new copy on each shake.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ShakeEasterEggController.this.activity.startActivity(intent);
            }
        });
    }
}
