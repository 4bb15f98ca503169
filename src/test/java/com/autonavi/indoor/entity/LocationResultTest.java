package com.autonavi.indoor.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The byte form of indoor locations: a list survives encode/decode, and a cut-off buffer gives
 * the results read before the cut.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationResultTest {

    @Test
    public void listRoundTripsAndCutBufferKeepsWhatWasRead() {
        ArrayList<LocationResult> list = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            LocationResult result = new LocationResult();
            result.x = 120.5 + i;
            result.y = 30.25;
            result.z = -i;
            result.w = 0.5f * i;
            result.d = 7;
            list.add(result);
        }
        byte[] bytes = LocationResult.encocde(list);
        assertEquals(4 + 2 * 46, bytes.length);

        ArrayList<LocationResult> back = LocationResult.decode(bytes);
        assertEquals(2, back.size());
        assertEquals(122.5, back.get(1).x, 0);
        assertEquals(-2, back.get(1).z);
        assertEquals(1.0f, back.get(1).w, 0);

        assertEquals(1, LocationResult.decode(Arrays.copyOf(bytes, 60)).size());
    }
}
