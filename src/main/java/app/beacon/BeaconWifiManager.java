package app.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.lst.lbs.WifiScanReport;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;

/**
 * Reports the Wi-Fi list again and again while the app runs, like BeaconPOSManager reports
 * beacons: unless the "pos_wifi_disable" switch is set, a Wi-Fi scan report runs at once and then
 * every "pos_wifi_interval" seconds (20 by default). Starting again while running only reloads
 * the interval.
 */
public class BeaconWifiManager {
    private static BeaconWifiManager instance;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int interval = 20;
    public boolean started;

    public final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            new WifiScanReport().startMonitorFromContext(context);
            handler.postDelayed(this, interval * 1000L);
        }
    };

    private BeaconWifiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BeaconWifiManager getInstance() {
        return instance;
    }

    public static void startFromConfig(final Context context) {
        Trigger trigger = OnlineSwitch.trigger("pos_wifi_disable");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                try {
                    if (instance == null) {
                        instance = new BeaconWifiManager(context);
                    }
                    instance.loadConfig();
                    instance.start();
                } catch (Throwable e) {
                    e.printStackTrace();
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
                    builder.setArg1("BeaconWifiManagerException");
                    builder.setArg2("startJobException");
                    builder.setArg3(e.toString());
                    builder.send();
                }
                return null;
            }
        });
        trigger.execute();
    }

    public static void stop() {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.reportRunnable);
            instance.started = false;
        }
    }

    public final void loadConfig() {
        String value = OnlineSwitch.trigger("pos_wifi_interval").getKey();
        if (!TextUtils.isEmpty(value)) {
            interval = Integer.parseInt(value);
        }
    }

    public final void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(reportRunnable);
    }
}
