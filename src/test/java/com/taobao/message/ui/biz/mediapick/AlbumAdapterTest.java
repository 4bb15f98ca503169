package com.taobao.message.ui.biz.mediapick;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.ui.biz.mediapick.view.AlbumAdapter;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album picker's rows show each album's name and picture count; only the chosen album is
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumAdapterTest {

    @Test
    public void rowsShowAlbumsAndTheChosenOne() {
        ImageBucket camera = new ImageBucket();
        camera.bucketName = "Camera";
        camera.count = 12;
        ImageBucket screenshots = new ImageBucket();
        screenshots.bucketName = "Screenshots";
        screenshots.count = 3;
        AlbumAdapter adapter = new AlbumAdapter(RuntimeEnvironment.getApplication(), 0, null);
        adapter.updateDataAndNotify(Arrays.asList(camera, screenshots));
        adapter.setIndex(1);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        assertEquals("Camera", ((TextView) first.findViewById(R.id.album_name)).getText().toString());
        assertEquals("12" + RuntimeEnvironment.getApplication().getString(R.string.aliwx_zhang),
                ((TextView) first.findViewById(R.id.album_num)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.album_iv).getVisibility());

        View second = adapter.getView(1, first, parent);
        assertEquals("Screenshots", ((TextView) second.findViewById(R.id.album_name)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.album_iv).getVisibility());
    }
}
