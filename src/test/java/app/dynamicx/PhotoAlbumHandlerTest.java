package app.dynamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.ImageGalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.dynamicx.events.PhotoAlbumHandler;

/**
 * A template's photo button opens the album for the slots still free: the maximum less the photos
 * the list holds already.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumHandlerTest {

    private static JSONArray photos(int n) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < n; i++) {
            array.add("photo" + i);
        }
        return array;
    }

    @After
    public void resetPissarro() {
        Pissarro.instance().setConfig(null);
    }

    @Test
    public void albumOpensForTheFreeSlotsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DXRuntimeContext context = new DXRuntimeContext(new DinamicXEngine(new DXEngineConfig.Builder("p2").build()));
        context.setContext(activity);

        new PhotoAlbumHandler().handleEvent(null, new Object[]{photos(4), "photos", "9"}, context);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, Pissarro.instance().getConfig().getMaxSelectCount());

        new PhotoAlbumHandler().handleEvent(null, new Object[]{photos(9), "photos", "9"}, context);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
