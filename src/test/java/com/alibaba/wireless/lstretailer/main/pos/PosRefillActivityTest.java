package com.alibaba.wireless.lstretailer.main.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service3.ServiceManager;
import mtopsdk.mtop.intf.MtopStandIn;
import start.ProgramServices;

/**
 * The POS refill page: it opens on its offer list and category tabs, with the title its link
 * names, and asks for the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class PosRefillActivityTest {

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    @Test
    public void opensWithTheLinkTitleAndAsksForTheFirstPage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosRefillActivity.class)
                .setData(Uri.parse("lst://pos/refill?_title_=补货"))
                .putExtra("_title_", "other");
        PosRefillActivity activity = Robolectric.buildActivity(PosRefillActivity.class, intent).setup().get();

        assertNotNull(activity.mRecyclerView);
        assertNotNull(activity.mTopComponent);
        assertNotNull(activity.mPosRefillPresenter);
        assertEquals("补货", ((AlibabaTitleBarView) activity.findViewById(R.id.title_bar)).titleView.getText().toString());
        for (int i = 0; i < 250 && MtopStandIn.lastCall("mtop.lstcenter.pos.offerreplenishment.query") == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(MtopStandIn.lastCall("mtop.lstcenter.pos.offerreplenishment.query").data.contains("\"beginPage\":1,"));
    }
}
