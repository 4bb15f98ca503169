/*
 * Runs a fixed static list of three recoveries in order for an identifier: the ACCS sync recovery,
 * then session recoveries for the "imba" and "im_cc" types. Each one checks its own switch and
 * interval.
 */
package com.taobao.message.launcher.init.sync.recovery;

import java.util.ArrayList;
import java.util.List;

public class DisasterRecovery {
    public static List<IRecovery> recoveries;

    static {
        recoveries = new ArrayList<>();
        recoveries.add(new AccsRecovery());
        recoveries.add(new SyncRecovery("imba"));
        recoveries.add(new SyncRecovery("im_cc"));
    }

    public static void recovery(String identifier) {
        for (IRecovery recovery : recoveries) {
            recovery.recovery(identifier);
        }
    }
}
