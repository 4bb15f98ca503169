// Stand-in for the UT A/B-test SDK (com.alibaba.ut.abtest.UTABTest): experiments kept in memory. A run or
// test sets an experiment's variations with putExperiment; activate returns them (an empty set when
// none), and the data tracks activated from server answers are kept (getAppActivateTrackId gives the
// last).
package com.alibaba.ut.abtest;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTABTest {
    private static final Map<String, Map<String, ?>> experiments = new ConcurrentHashMap<>();
    private static final List<String> activatedServerTracks = new CopyOnWriteArrayList<>();
    public static volatile Context context;
    public static volatile UTABConfiguration configuration;

    public static UTABConfiguration.Builder newConfigurationBuilder() {
        return new UTABConfiguration.Builder();
    }

    public static void initializeSync(Context ctx, UTABConfiguration config) {
        context = ctx;
        configuration = config;
    }

    public static void putExperiment(String component, String module, Map<String, ?> variations) {
        experiments.put(component + "/" + module, variations);
    }

    public static VariationSet activate(String component, String module) {
        return new VariationSet(experiments.get(component + "/" + module));
    }

    public static void activateServer(String dataTrack) {
        activateServer(dataTrack, null);
    }

    public static void activateServer(String dataTrack, Object context) {
        if (dataTrack != null && !dataTrack.isEmpty()) {
            activatedServerTracks.add(dataTrack);
        }
    }

    public static List<String> getActivatedServerTracks() {
        return activatedServerTracks;
    }

    public static String getAppActivateTrackId() {
        int n = activatedServerTracks.size();
        return n == 0 ? null : activatedServerTracks.get(n - 1);
    }
}
