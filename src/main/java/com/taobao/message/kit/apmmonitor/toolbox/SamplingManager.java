package com.taobao.message.kit.apmmonitor.toolbox;

import com.taobao.message.kit.util.Env;

import java.util.Random;

/**
 * Sampling by weight: a weight w out of a base b acts in about w/b of the calls (0 never, b or
 * more always).
 */
public class SamplingManager {

    private static final SamplingManager INSTANCE = new SamplingManager();
    private final Random random = new Random();

    public static SamplingManager getInstance() {
        return INSTANCE;
    }

    /** The weight as a string; one that is not a number never acts. */
    public boolean shouldAct(String weight, int base) {
        try {
            return shouldAct(Integer.parseInt(weight.trim()), base, false);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * @param stable true to decide by this device (the same answer on every call for one device),
     *               false to draw anew on each call
     */
    public boolean shouldAct(int weight, int base, boolean stable) {
        if (weight <= 0) {
            return false;
        }
        if (weight >= base) {
            return true;
        }
        int point;
        if (stable) {
            String deviceId = Env.getUtdid();
            point = Math.abs((deviceId == null ? 0 : deviceId.hashCode()) % base);
        } else {
            point = random.nextInt(base);
        }
        return point < weight;
    }
}
