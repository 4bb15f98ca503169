package com.tmall.android.dai.internal.util;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.tmall.android.dai.internal.config.Config;

/**
 * The device's level (0 high, 1 middle, 2 low) and whether a model may run on it.
 */
public final class DeviceLevel {

    public static int getDeviceLevel() {
        return AliHAHardware.getInstance().getOutlineInfo().deviceLevel;
    }

    /**
     * A model with no device levels runs on every device.
     */
    public static boolean isAvailable(Config.Model model) {
        if (model.deviceLevels == null || model.deviceLevels.isEmpty()) {
            return true;
        }
        return model.deviceLevels.contains(getDeviceLevel());
    }
}
