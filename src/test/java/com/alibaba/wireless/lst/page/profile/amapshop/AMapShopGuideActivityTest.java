package com.alibaba.wireless.lst.page.profile.amapshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.core.ServiceConfig;

import com.alibaba.wireless.lst.page.profile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.service2.NavigationService;
import app.service3.ServiceManager;

/** The map-shop guide: "apply" opens the shop data upload page and closes the guide; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AMapShopGuideActivityTest {

    private final List<Uri> opened = new ArrayList<>();

    @Before
    public void setUp() {
        ServiceManager.getInstance().register(NavigationService.class, new NavigationService() {
            @Override
            public void init(Context context, ServiceConfig config) {
            }

            @Override
            public void lazyInit() {
            }

            @Override
            public void openUri(Context context, Uri uri) {
                opened.add(uri);
            }

            @Override
            public void openUriWithIntent(Context context, Uri uri, Intent intent) {
                opened.add(uri);
            }
        });
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().services.remove(NavigationService.class.getCanonicalName());
    }

    @Test
    public void applyOpensTheDataUploadPageAndCloses() {
        AMapShopGuideActivity activity = Robolectric.buildActivity(AMapShopGuideActivity.class).setup().get();

        activity.findViewById(R.id.apply_amap_shop_btn).performClick();

        assertEquals(1, opened.size());
        assertEquals("router://lst_page_dataupload", opened.get(0).toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheGuide() {
        AMapShopGuideActivity activity = Robolectric.buildActivity(AMapShopGuideActivity.class).setup().get();

        activity.findViewById(R.id.backbtn).performClick();

        assertTrue(opened.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
