/*
 * Holds process-wide tracking settings as mutable static fields that other classes read and write
 * directly. SdkClient.init overwrites application and both enable flags. The pause and resume
 * flags choose which message a paused activity posts.
 */
package app.track.config;

import android.app.Application;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.Map;

public class TrackConfig {
    public static boolean trackEnabled = true;
    public static boolean lifecycleTrackEnabled = true;
    public static boolean resumeFlag = true;
    public static boolean pauseFlag = false;
    public static double sampleRate = 0.5;
    public static int flushIntervalMs = 500;
    public static long sessionStartTime = 0;
    public static Map<String, Integer> counters = new ArrayMap<>();
    public static int maxQueueSize = 100;
    public static int maxExposureSize = 100;
    public static List<String> activityWhitelist;
    public static List<String> pageWhitelist;
    public static List<String> clickBlacklist;
    public static List<String> exposureWhitelist;
    public static Map<String, String> pageAliases;
    public static boolean debugEnabled = false;
    public static Application application;
}
