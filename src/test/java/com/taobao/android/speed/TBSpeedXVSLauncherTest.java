package com.taobao.android.speed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taobao.android.alispeed.AliSpeed;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The XVS launcher sends the speed edition's stored sub-edition to UT as "x-v-s". */
@RunWith(RobolectricTestRunner.class)
public class TBSpeedXVSLauncherTest {

    @Before
    @After
    public void reset() {
        AliSpeed.sInitState.set(false);
        AliSpeed.sGlobalContextRef.set(null);
        AliSpeed.sSubEdition = null;
        AliSpeed.sSpeedSwitchEnable = true;
        AliSpeed.sSpeedOpen = false;
        UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty("x-v-s");
    }

    @Test
    public void sendsTheStoredSubEdition() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AliSpeed.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(AliSpeed.SP_SUB_EDITION_KEY, "speed_3").commit();
        AliSpeed.initContextIfNecessary(RuntimeEnvironment.getApplication());

        TBSpeedXVSLauncher.init(RuntimeEnvironment.getApplication(), new HashMap<String, Object>());

        assertEquals("speed_3", UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty("x-v-s"));
    }
}
