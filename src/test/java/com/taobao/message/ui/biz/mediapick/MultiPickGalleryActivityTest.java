package com.taobao.message.ui.biz.mediapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.message.ui.biz.mediapick.view.MultiPickGalleryActivity;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat's album button: the media pick service opens the picker for the chat's request; ticking
 * cells picks them up to the request's limit, and send answers the picked items and the original
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPickGalleryActivityTest {

    private static ImageItem image(long id, String path) {
        ImageItem item = new ImageItem();
        item.setImageId(id);
        item.setImagePath(path);
        item.setThumbnailPath(path);
        return item;
    }

    @Test
    public void picksUpToTheLimitAndSendsThemBack() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Intent request = new MediaPicker.RequestBuilder(chat, "id1", "im_cc").setMaxCount(1).build();
        IMMediaPickService.getInstance().startMediaPickActivity(chat, 101, request);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MultiPickGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);

        MultiPickGalleryActivity picker = Robolectric.buildActivity(MultiPickGalleryActivity.class, started.intent).setup().get();
        ImageBucket bucket = new ImageBucket();
        bucket.setBucketId("photochoose_all_bucket");
        bucket.setBucketName("Camera");
        List<ImageItem> images = new ArrayList<>();
        images.add(image(1, "/sdcard/DCIM/a.jpg"));
        images.add(image(2, "/sdcard/DCIM/b.jpg"));
        bucket.setImageList(images);
        bucket.setCount(2);
        picker.onLoadData(Collections.singletonList(bucket));

        GridView grid = picker.findViewById(R.id.alimp_multi_pick_grid);
        TextView send = picker.findViewById(R.id.alimp_multi_pick_send);
        assertFalse(send.isEnabled());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.hot_region).performClick();
        assertEquals("发送(1)", send.getText().toString());
        // the limit is one: a second tick is refused
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.hot_region).performClick();
        assertEquals("发送(1)", send.getText().toString());

        picker.findViewById(R.id.alimp_multi_pick_original).performClick();
        send.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<?> picked = (List<?>) result.getSerializableExtra("MEDIA_RESULT_LIST");
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/a.jpg", ((ImageItem) picked.get(0)).getImagePath());
        assertTrue(result.getBooleanExtra("MEDIA_RESULT_ORIGINAL", false));
    }
}
