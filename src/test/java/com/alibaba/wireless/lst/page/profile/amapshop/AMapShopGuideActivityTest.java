package com.alibaba.wireless.lst.page.profile.amapshop;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;



import com.alibaba.wireless.lst.page.profile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import start.StartTest;

/** The map-shop guide, through the program's start: "apply" and back close it. */
@RunWith(RobolectricTestRunner.class)
public class AMapShopGuideActivityTest {

    @Before
    public void start() throws InterruptedException {
        reset();
        StartTest.startLaunchJobs();
    }

    @After
    public void reset() {
        new StartTest().signOut();
    }

    @Test
    public void applyClosesTheGuide() {
        AMapShopGuideActivity activity = Robolectric.buildActivity(AMapShopGuideActivity.class).setup().get();

        activity.findViewById(R.id.apply_amap_shop_btn).performClick();

        // Through the program's navigation the link router://lst_page_dataupload reaches no page: none declares it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheGuide() {
        AMapShopGuideActivity activity = Robolectric.buildActivity(AMapShopGuideActivity.class).setup().get();

        activity.findViewById(R.id.backbtn).performClick();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
