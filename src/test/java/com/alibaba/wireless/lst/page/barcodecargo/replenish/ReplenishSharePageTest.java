package com.alibaba.wireless.lst.page.barcodecargo.replenish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.barcodecargo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util3.AppContext;
import barcode.gallery.BarcodeImageSaver;
import d.c.f.j0.c.match.ActivityResolver;

/**
 * The replenish list share: the web page's ShareReplenishList bridge hands the list to the share
 * page (router://lst_scan_replenish), which shows each item with its count and the totals; without
 * a list the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplenishSharePageTest {

    @Test
    public void theBridgeHandsTheListToTheSharePage() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WVCallBackContext callback = new WVCallBackContext(new WVWebView(host));
        String list = "{\"title\":\"补货单\",\"subTitle\":\"2026-12-15\",\"listNo\":\"7\",\"replenishList\":["
                + "{\"title\":\"可乐\",\"count\":\"3\"},{\"title\":\"雪碧\",\"count\":\"5\"}]}";

        assertTrue(new RelenishSharePlugin().execute("share", list, callback));

        ResolveInfo page = ActivityResolver.resolveByUri("router://lst_scan_replenish");
        assertEquals(ReplenishShareActivity.class.getName(), page.activityInfo.name);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_scan_replenish"));
        intent.setClassName(RuntimeEnvironment.getApplication(), ReplenishShareActivity.class.getName());
        ReplenishShareActivity activity = Robolectric.buildActivity(ReplenishShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.findViewById(R.id.root);
        assertEquals("补货单", ((TextView) root.findViewById(R.id.share_item_list_title)).getText().toString());
        ViewGroup rows = root.findViewById(R.id.share_item_list_cotent_container);
        assertEquals(2, rows.getChildCount());
        assertEquals("雪碧", ((TextView) rows.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        assertEquals("共2种商品8件", ((TextView) root.findViewById(R.id.share_item_list_total)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_item_list_bottom).getVisibility());

        ReplenishShareActivity empty = Robolectric.buildActivity(ReplenishShareActivity.class, intent).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void anItemWithoutACountStillShowsTheList() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String list = "{\"title\":\"补货单\",\"replenishList\":[{\"title\":\"可乐\",\"count\":\"3\"},{\"title\":\"雪碧\"}]}";
        assertTrue(new RelenishSharePlugin().execute("share", list, new WVCallBackContext(new WVWebView(host))));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_scan_replenish"));
        intent.setClassName(RuntimeEnvironment.getApplication(), ReplenishShareActivity.class.getName());
        ReplenishShareActivity activity = Robolectric.buildActivity(ReplenishShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup rows = activity.findViewById(R.id.share_item_list_cotent_container);
        assertEquals(2, rows.getChildCount());
        assertEquals("共2种商品3件", ((TextView) activity.findViewById(R.id.share_item_list_total)).getText().toString());
    }
}
