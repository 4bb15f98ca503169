package com.alibaba.wireless.lstretailer.deliver;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import d.c.f.f0.i.logisticsstore.LogisticsSearchHistoryStore;
import logistics.db.LogisticsDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.service.storage.SimpleStore;
import app.service2.StorageService;
import app.service3.ServiceManager;

/**
 * The logistics company search of the delivery flow: the companies chosen before, and the stored
 * companies matching the typed name in their place while a name is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverScreensTest {

    @Before
    public void setUp() {
        // The stored search history and list time live in the app's simple store, kept in memory here.
        final Map<String, Object> kept = new HashMap<>();
        final SimpleStore store = new SimpleStore() {
            @Override
            public Object get(String key) {
                return kept.get(key);
            }

            @Override
            public boolean put(String key, Object object) {
                kept.put(key, object);
                return true;
            }
        };
        StorageService storage = (StorageService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{StorageService.class}, (proxy, method, args) -> "getStore".equals(method.getName()) ? store : null);
        ServiceManager.getInstance().register(StorageService.class, storage);
        LogisticsDao.instance = null;
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().services.remove(StorageService.class.getCanonicalName());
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
        LogisticsSearchHistoryStore.getInstance().addSearchHistory(company("SF", "顺丰速运"));
        LogisticsSearchHistoryStore.getInstance().addSearchHistory(company("YTO", "圆通速递"));
        SearchLogisticsCompanyActivity activity = Robolectric.buildActivity(SearchLogisticsCompanyActivity.class).setup().get();

        // The latest choice comes first.
        assertEquals(2, activity.getHistoryView().historyAdapter.getCount());
        assertEquals("YTO", activity.getHistoryView().historyAdapter.getItem(0).getCompanyId());
        assertEquals(View.INVISIBLE, seekRoot(activity).getVisibility());

        activity.mSearchLogisticsCompanyInputView.input.setText("圆通");
        assertEquals(View.INVISIBLE, historyRoot(activity).getVisibility());
        assertEquals(View.VISIBLE, seekRoot(activity).getVisibility());
        // No company list has been stored yet, so nothing matches.
        assertEquals(0, activity.getSeekView().seekAdapter.getCount());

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
