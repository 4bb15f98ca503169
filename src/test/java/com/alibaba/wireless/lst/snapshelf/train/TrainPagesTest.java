package com.alibaba.wireless.lst.snapshelf.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.snapshelf.train.bridge.MeldeNixTrainWvPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The training pages that the SnapCollect plugin opens: the barcode page answers its caller with the
 * code, the photo page answers the plugin's "read" broadcast with the photos taken.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainPagesTest {

    @Test
    public void barcodePageReturnsTheCodeAndIgnoresAnEmptyOne() {
        BarcodeScanActivity page = Robolectric.buildActivity(BarcodeScanActivity.class,
                new Intent().putExtra("scene", "train")).setup().get();
        EditText input = page.findViewById(R.id.train_barcode_input);

        page.findViewById(R.id.train_barcode_confirm).performClick();
        assertFalse(page.isFinishing());

        input.setText(" 6901234567892 ");
        page.findViewById(R.id.train_barcode_confirm).performClick();
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("6901234567892", shadow.getResultIntent().getStringExtra("barcode"));
    }

    @Test
    public void photoPageShowsTheBarcodeAndAnswersTheReadRequestWithItsPhotos() {
        Intent intent = new Intent().putExtra("scene", "train").putExtra("barcode", "6901234567892");
        TrainTakePhotoActivity page = Robolectric.buildActivity(TrainTakePhotoActivity.class, intent).setup().get();
        assertEquals("6901234567892", ((TextView) page.findViewById(R.id.train_barcode)).getText().toString());

        page.addPhoto(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(((TextView) page.findViewById(R.id.train_photo_count)).getText().toString().contains("1"));

        final String[] urls = new String[1];
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent reply) {
                urls[0] = reply.getStringExtra("urls");
            }
        }, new IntentFilter(MeldeNixTrainWvPlugin.RESPONSE_TAKE_PHOTO_RESULT));
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent(MeldeNixTrainWvPlugin.REQUEST_TAKE_PHOTO_RESULT));

        JSONArray photos = JSON.parseArray(urls[0]);
        assertEquals(1, photos.size());
        assertTrue(new File(photos.getString(0).substring("file://".length())).isFile());

        page.findViewById(R.id.train_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
