package com.alibaba.wireless.lstretailer.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lstretailer.flutter.service.TccMtopServiceImpl;
import com.alibaba.wireless.lstretailer.launch.job.common.FlutterJob;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import tcc.flutter.mtop.bridge.service.TccMtopService;

/** The Flutter container runs the Flutter init job when the page opens before startup ran it. */
@RunWith(RobolectricTestRunner.class)
public class LstFlutterActivityTest {

    @Test
    public void openingAFlutterPageRunsTheInitJobAndReadsTheRouteFromTheUri() {
        FlutterJob.isInited = false;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.1688.com/ft/page?flutter_path=/order/list&tab=2"));
        LstFlutterActivity page = Robolectric.buildActivity(LstFlutterActivity.class, intent).setup().get();

        assertTrue(FlutterJob.isInited);
        assertNotNull(FlutterBoost.instance().getEngine());
        assertTrue(TccMtopService.Holder.get() instanceof TccMtopServiceImpl);
        assertEquals("/order/list", page.getUrl());
        Map<String, Object> params = page.getUrlParams();
        assertEquals("2", params.get("tab"));
        assertEquals("/order/list", params.get("flutter_path"));
    }

    @Test
    public void withoutADataUriTheRouteComesFromTheExtras() {
        Intent intent = new Intent().putExtra("url", "/cart");
        LstFlutterActivity page = Robolectric.buildActivity(LstFlutterActivity.class, intent).setup().get();
        assertEquals("/cart", page.getUrl());
        assertTrue(page.getUrlParams().isEmpty());
    }
}
