package app.ui.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.wireless.lst.page.detail.DetailActivity;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.detail.pager.PageManagerBinder;
import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The detail page's tabs as its pager adapter and page listener drive them: the page list is
 * shared and filled when the offer arrives, each tab gives one view, and turning to a tab stops
 * the one shown before.
 */
@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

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
    public void turningPagesStopsTheLastPageAndStartsTheNew() throws InterruptedException {
        MtopStandIn.put("mtop.1688.lst.mtoplstdetailservice.getallofferdetail", "7.0",
                "{\"model\":{\"offerId\":\"1001\",\"offerTitle\":\"Green tea\"}}");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_detail?offerId=1001"))
                .setClassName(RuntimeEnvironment.getApplication(), DetailActivity.class.getName());
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().visible().get();
        PageManagerBinder tabs = page.mPageManagerBinder;
        for (int i = 0; i < 300 && !tabs.loaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, tabs.pagerAdapter.getCount());
        assertSame(tabs.footer, tabs.pageList.getItem(1));
        assertSame(page.mViewPager, tabs.footer.createView().getParent());
        assertTrue(tabs.header.active);

        page.mViewPager.setCurrentItem(1);
        assertFalse(tabs.header.active);
        assertTrue(tabs.footer.active);
        assertSame(tabs.footer, tabs.pageList.activePage);
    }
}
