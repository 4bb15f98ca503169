package com.alibaba.wireless.lst.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.platform.Platform;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share picker as OnekeyShare.show opens it: one cell per platform, and a tap shares through that platform. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    @After
    public void reset() {
        ShareSDK.destroy();
    }

    private static Intent pickerIntent(OnekeyShare share, String[] platforms) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        share.show(host, 7, platforms);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void thePickerShowsTheDefaultPlatformsAndCopyLinkPutsTheTextOnTheClipboard() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("AppKey", "copy");
        ShareSDK.setPlatformDevInfo(Platform.COPY, info);
        Intent intent = pickerIntent(new OnekeyShare().setText("Fresh fruit, 20% off"), null);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        GridLayout grid = activity.findViewById(R.id.gl_share);
        assertEquals(4, grid.getChildCount());
        assertEquals(4, grid.getColumnCount());
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
        }
        assertEquals(activity.getString(R.string.share_sdk_wx_title), titles[0]);
        assertEquals(activity.getString(R.string.share_sdk_wx_title_fc), titles[1]);
        assertEquals(activity.getString(R.string.share_sdk_dd_title), titles[2]);
        assertEquals(activity.getString(R.string.share_sdk_copy_link), titles[3]);

        grid.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Fresh fruit, 20% off", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anImageShareDropsCopyLinkAndNoPlatformsClosesThePicker() {
        OnekeyShare share = new OnekeyShare().setImagePath("/sdcard/card.png");
        Intent intent = pickerIntent(share, new String[]{
                ShareSDKProxy.SubPlatform.WX_SESSION.name(), ShareSDKProxy.SubPlatform.COPY_LINK.name()});
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        GridLayout grid = activity.findViewById(R.id.gl_share);
        assertEquals(1, grid.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_share_buttons).getVisibility());

        ShareActivity empty = Robolectric.buildActivity(ShareActivity.class, pickerIntent(new OnekeyShare(), new String[0])).create().get();
        assertTrue(empty.isFinishing());
    }
}
