package com.autonavi.bigwasp.fragment.component.hours;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import com.autonavi.bigwasp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The wheel's content list: the hour and minute keywords give 00..23 and 00..59, other text its
 * comma-separated items.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewNewTest {

    private static WheelViewNew wheel(String content) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.contentList, content)
                .build();
        return new WheelViewNew(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void keywordsGiveHoursAndMinutesOtherTextItsItems() {
        WheelViewNew hours = wheel(RuntimeEnvironment.getApplication().getString(R.string.bigwasp_wheel_view_hour));
        assertEquals(24, hours.getContentList().size());
        assertEquals("00", hours.getContentList().get(0));
        assertEquals("23", hours.getContentList().get(23));

        WheelViewNew minutes = wheel(RuntimeEnvironment.getApplication().getString(R.string.bigwasp_wheel_view_minute));
        assertEquals(60, minutes.getContentList().size());

        assertEquals(Arrays.asList("am", "pm"), wheel("am,pm").getContentList());
    }
}
