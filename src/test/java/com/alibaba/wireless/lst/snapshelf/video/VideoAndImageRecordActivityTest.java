package com.alibaba.wireless.lst.snapshelf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.wireless.lst.snapshelf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.util3.AppContext;

/**
 * The shelf camera: it shows the record button over the preview; a preview that uploaded ends it with that
 * upload's result, a cancelled one keeps it open and is handed back with the others when the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndImageRecordActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private VideoAndImageRecordActivity open() {
        return Robolectric.buildActivity(VideoAndImageRecordActivity.class).setup().get();
    }

    @Test
    public void anUploadedPreviewEndsTheCameraWithItsResult() {
        VideoAndImageRecordActivity activity = open();
        View button = activity.findViewById(R.id.media_record_pressed);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0, activity.progressView.getProgress());

        Intent uploaded = new Intent().putExtra("url", "https://img.example.com/1.jpg").putExtra("ossKey", "k1");
        activity.onActivityResult(VideoAndImageRecordActivity.MEDIA_PLAY_REQUEST_CODE, Activity.RESULT_OK, uploaded);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("k1", shadowOf(activity).getResultIntent().getStringExtra("ossKey"));
    }

    @Test
    public void cancelledPreviewsAreHandedBackOnLeaving() {
        VideoAndImageRecordActivity activity = open();

        activity.onActivityResult(VideoAndImageRecordActivity.MEDIA_PLAY_REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("hasError", true));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ArrayList<Intent> cancels = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("cancels");
        assertEquals(1, cancels.size());
        assertTrue(cancels.get(0).getBooleanExtra("hasError", false));
    }
}
