package app.track.view.dispatch.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import app.track.callback.SdkClient;
import app.track.config.TrackConfig;
import app.track.log.TrackLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The tracker's worker: a handler on its own thread. Views seen on screen are kept as exposures
 * (from when each was first seen); a page pause (message 1 or 2, posted by SdkClient) commits them
 * all to the tracking listener with how long each was shown, and starts over.
 */
public class TrackHandlerManager {
    public static final int MSG_PAUSE_COMMIT = 1;
    public static final int MSG_RESUME_COMMIT = 2;

    public static TrackHandlerManager instance;

    public Handler handler;
    public final LinkedHashMap<String, Exposure> exposures = new LinkedHashMap<>();

    public static class Exposure {
        public String tag;
        public HashMap<String, Object> params;
        public long beginTime;
    }

    public static synchronized TrackHandlerManager getInstance() {
        if (instance == null) {
            instance = new TrackHandlerManager();
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("view_tracker");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_PAUSE_COMMIT || msg.what == MSG_RESUME_COMMIT) {
                        commitExposures();
                    }
                }
            };
        }
        return handler;
    }

    /**
     * Keeps the first sighting of a tagged view; past TrackConfig.maxExposureSize new ones are
     * dropped until the next commit.
     */
    public void onViewShown(String tag, HashMap<String, Object> params) {
        synchronized (exposures) {
            if (exposures.containsKey(tag) || exposures.size() >= TrackConfig.maxExposureSize) {
                return;
            }
            Exposure exposure = new Exposure();
            exposure.tag = tag;
            exposure.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
            exposure.beginTime = SystemClock.elapsedRealtime();
            exposures.put(tag, exposure);
        }
    }

    public void commitExposures() {
        List<Exposure> committed;
        synchronized (exposures) {
            committed = new ArrayList<>(exposures.values());
            exposures.clear();
        }
        long now = SystemClock.elapsedRealtime();
        for (Exposure exposure : committed) {
            TrackLogger.log("commit exposure " + exposure.tag);
            SdkClient.getInstance().getListener().trackWithDuration(exposure.params, exposure.tag,
                    new HashMap<String, Object>(), now - exposure.beginTime, new HashMap<String, Object>());
        }
    }
}
