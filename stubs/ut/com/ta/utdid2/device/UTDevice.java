// Stand-in for the UTDID device-id SDK (com.ta.utdid2.device.UTDevice): the same id as com.ut.device.UTDevice.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.ut.device.UTDevice.getUtdid(context);
    }
}
