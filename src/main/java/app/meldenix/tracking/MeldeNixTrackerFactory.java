/*
 * Chooses MeldeNixTrackerV1 when AppChecker.isLstRetailerApp accepts the context, otherwise
 * MeldeNixTrackerV2.
 */
package app.meldenix.tracking;

import android.content.Context;

import d.c.f.e0.r.util.AppChecker;

public class MeldeNixTrackerFactory {


    public static MeldeNixTracker create(Context context) {
        if (AppChecker.isLstRetailerApp(context)) {
            return new MeldeNixTrackerV1();
        }
        return new MeldeNixTrackerV2();
    }
}
