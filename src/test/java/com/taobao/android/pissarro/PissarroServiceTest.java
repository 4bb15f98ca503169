package com.taobao.android.pissarro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.ImageGalleryActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.fragment.UnityGalleryFragment;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The picture picker: the service opens the album with its config and hands the screens' result
 * to the caller once; the album opens its single-choice gallery; originals are given back
 * untouched in artwork mode; pictures keep their identity across the JSON hand-over between
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PissarroServiceTest {

    private final List<Object> results = new ArrayList<>();

    private final Callback callback = new Callback() {
        @Override
        public void onCancel() {
            results.add("cancel");
        }

        @Override
        public void onComplete(List<Image> images) {
            results.add(images);
        }
    };

    @Test
    public void openAlbumStartsTheGalleryAndDeliversTheResultOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Config config = new Config.Builder().setMultiple(false).setBizCode("biz").build();
        new PissarroService(host).openAlbum(config, callback);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), started.getComponent().getClassName());
        assertSame(config, Pissarro.instance().getConfig());

        Utils.sendCompleteBroadcast(host, "/sdcard/a.jpg");
        Utils.sendCompleteBroadcast(host, "/sdcard/b.jpg");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("/sdcard/a.jpg", ((List<Image>) results.get(0)).get(0).getPath());
    }

    @Test
    public void cancelReachesTheCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PissarroService(host).openCamera(new Config.Builder().build(), callback);
        Utils.sendCancelBroadcast(host);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("cancel"), results);
    }

    @Test
    public void galleryOpensTheSingleChoiceGalleryOnceReadingIsAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Pissarro.instance().setConfig(new Config.Builder().setMultiple(false).build());
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        assertTrue(gallery.mFragment instanceof UnityGalleryFragment);
        assertTrue(gallery.mFragment.isAdded());
    }

    @Test
    public void galleryKeepsItsPicturesWhenTheLoaderRedeliversItsCursor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Pissarro.instance().setConfig(new Config.Builder().setMultiple(false).build());
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.taobao.android.pissarro.album.fragment.ImageGridFragment grid = gallery.mFragment.mImageGridFragment;
        android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "_data", "mime_type"});
        cursor.addRow(new Object[]{"1", "/sdcard/DCIM/a.jpg", "image/jpeg"});
        cursor.addRow(new Object[]{"2", "/sdcard/DCIM/b.jpg", "image/jpeg"});
        // The loader hands the same cursor over again, as after the screen is turned.
        grid.mImageCursorHelper.onLoadFinished(null, cursor);
        grid.mImageCursorHelper.onLoadFinished(null, cursor);
        assertEquals(2, grid.getAll().size());
        assertEquals("/sdcard/DCIM/a.jpg", grid.getAll().get(0).getPath());
    }

    @Test
    public void theEditPageOfAPickedImageOpensWithItsToolbar() {
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        new com.alibaba.wireless.lstretailer.launch.job.business.PhotoInteractJob().start(RuntimeEnvironment.getApplication());
        MediaImage picked = new MediaImage();
        picked.setPath("/sdcard/DCIM/a.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.taobao.android.pissarro.album.ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", new ArrayList<>(Collections.singletonList(picked)));
        androidx.appcompat.app.AppCompatActivity edit = Robolectric.buildActivity(com.taobao.android.pissarro.album.ImageMultipleEditActivity.class, intent).setup().get();
        assertTrue(edit.getSupportActionBar() != null && edit.findViewById(R.id.viewpager) != null);
    }

    @Test
    public void anAnimationDialogFromALayoutSlidesItsShownViewAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.taobao.android.pissarro.view.AnimationDialog dialog = new com.taobao.android.pissarro.view.AnimationDialog(host);
        dialog.setContentView(R.layout.pissarro_album_preview_bottom);
        dialog.show();
        android.view.View shown = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getAnimation() instanceof android.view.animation.TranslateAnimation);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dialog.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void artworkModeGivesBackTheOriginals() {
        Pissarro.instance().setConfig(new Config.Builder().setDefinitionMode(1).build());
        assertTrue(Pissarro.instance().isArtwork());
        MediaImage picked = new MediaImage();
        picked.setPath("/sdcard/big.jpg");
        final List<Image> out = new ArrayList<>();
        new CompressTaskManager(RuntimeEnvironment.getApplication()).startCompress(
                Collections.singletonList(picked), new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> compressed) {
                        out.addAll(compressed);
                    }
                });
        assertEquals(1, out.size());
        assertEquals("/sdcard/big.jpg", out.get(0).getPath());
        Pissarro.instance().setArtwork(false);
    }

    @Test
    public void pictureKeepsItsIdentityAcrossTheJsonHandOver() {
        MediaImage image = new MediaImage();
        image.setId("42");
        image.setPath("/sdcard/x.jpg");
        List<MediaImage> parsed = JSON.parseArray(JSON.toJSONString(Collections.singletonList(image)), MediaImage.class);
        assertEquals(0, parsed.indexOf(image));
        parsed.get(0).setPath("/cache/edited.jpg");
        assertTrue(parsed.contains(image));
    }
}
