package app.dynamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dynamicx.events.PhotoAlbumHandler;

/**
 * A template's "pick photos" event opens the album for the slots that are left: the maximum in
 * args[2] less the photos already in args[0].
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumHandlerTest {

    @After
    public void tearDown() {
        Pissarro.instance().setConfig(null);
    }

    private static DXRuntimeContext context() {
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("p1").build());
        DXRuntimeContext context = new DXRuntimeContext(engine);
        context.setContext(RuntimeEnvironment.getApplication());
        return context;
    }

    private static JSONArray photos(int count) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < count; i++) {
            array.add("https://img.example/" + i + ".jpg");
        }
        return array;
    }

    @Test
    public void albumOpensForTheSlotsLeft() {
        new PhotoAlbumHandler().handleEvent(null, new Object[]{photos(4), "photos", "9"}, context());

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, Pissarro.instance().getConfig().getMaxSelectCount());
    }

    @Test
    public void fullAlbumOpensNothing() {
        new PhotoAlbumHandler().handleEvent(null, new Object[]{photos(9), "photos", "9"}, context());

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
