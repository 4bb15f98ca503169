package com.taobao.message.kit.apmmonitor.toolbox;

import java.util.Random;

/**
 * Random numbers.
 */
public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** A number from 0 (inclusive) to range (exclusive); 0 when range is not positive. */
    public static int getRandomNumberInRange(int range) {
        return range <= 0 ? 0 : RANDOM.nextInt(range);
    }
}
