package com.alibaba.wireless.lstretailer.deliver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import java.util.Arrays;

import d.c.f.f0.i.logisticsstore.LogisticsSearchHistoryStore;
import logistics.db.LogisticsDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The logistics company search of the delivery flow: the companies chosen before, and the stored
 * companies matching the typed name in their place while a name is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverScreensTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The user lets the app write to storage, where the program keeps its store (PersistedCache),
        // and the device has free space: with none (Robolectric's default) the cache file starts over
        // on each write (ChocolateCache.write), keeping only the last value.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ProgramServices.register(app);
        LogisticsDao.instance = null;
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        LogisticsDao.instance = null;
    }

    private static LogisticsModel company(String id, String name) {
        LogisticsModel model = new LogisticsModel();
        model.setCompanyId(id);
        model.setCompanyName(name);
        return model;
    }

    @Test
    public void searchScreenOpensOnTheHistoryAndSwitchesToMatchesWhileTyping() {
        LogisticsModel sf = company("SF", "顺丰速运");
        LogisticsModel yto = company("YTO", "圆通速递");
        LogisticsSearchHistoryStore.getInstance().addSearchHistory(sf);
        LogisticsSearchHistoryStore.getInstance().addSearchHistory(yto);
        // The company list as the program stores it once fetched (ChooseLogisticsCompanyView).
        LogisticsDao.getInstance().saveAll(Arrays.asList(sf, yto), "S");
        SearchLogisticsCompanyActivity activity = Robolectric.buildActivity(SearchLogisticsCompanyActivity.class).setup().get();

        // The latest choice comes first.
        assertEquals(2, activity.getHistoryView().historyAdapter.getCount());
        assertEquals("YTO", activity.getHistoryView().historyAdapter.getItem(0).getCompanyId());
        assertEquals(View.INVISIBLE, seekRoot(activity).getVisibility());

        activity.mSearchLogisticsCompanyInputView.input.setText("圆通");
        assertEquals(View.INVISIBLE, historyRoot(activity).getVisibility());
        assertEquals(View.VISIBLE, seekRoot(activity).getVisibility());
        assertEquals(1, activity.getSeekView().seekAdapter.getCount());
        assertEquals("圆通速递", activity.getSeekView().seekAdapter.getItem(0).getCompanyName());

        activity.mSearchLogisticsCompanyInputView.input.setText("");
        assertEquals(View.VISIBLE, historyRoot(activity).getVisibility());
    }

    private static View historyRoot(SearchLogisticsCompanyActivity activity) {
        return activity.getHistoryView().mInflatedView;
    }

    private static View seekRoot(SearchLogisticsCompanyActivity activity) {
        return activity.getSeekView().mInflatedView;
    }
}
