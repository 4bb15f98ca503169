/*
 * Process-wide gate that decides whether a dialog may appear over an activity, using a shared map
 * keyed by each activity's identity hash.
 */
package app.home;

import android.app.Activity;

import java.util.HashMap;

public class ActivityDialogGate {
    public static ActivityDialogGate instance;
    public static int FORCE_CODE = 1000;
    public static int MIN_INTERVAL = 500;
    public HashMap<Integer, Boolean> shownActivities = new HashMap<>();


    public static ActivityDialogGate getInstance() {
        if (instance == null) {
            instance = new ActivityDialogGate();
        }
        return instance;
    }
    /**
     * FORCE_CODE returns true without consulting the map; any other code is allowed unless the map
     * holds TRUE for this activity, so activities with no entry may show.
     */
    public boolean canShow(final Activity activity, int code) {
        return  code == FORCE_CODE || !Boolean.TRUE.equals(shownActivities.get(System.identityHashCode(activity)));
    }
}
