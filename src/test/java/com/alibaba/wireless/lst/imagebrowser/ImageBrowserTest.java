package com.alibaba.wireless.lst.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gallery.BrowserLauncher;

/**
 * The local image picker and preview as BrowserLauncher opens them: pictures are picked in order up
 * to the cap and returned as "image_list"; the preview starts at the asked page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    /**
     * The device's media store with its pictures (three unless a test names others), newest first:
     * each row gives the asked columns (the path, the mime type, the row's id), and a column it
     * does not have is refused, as a real one refuses it; the paths that a query binds pick their rows.
     */
    public static class Pictures extends ContentProvider {
        public List<String> paths = Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            for (String column : projection) {
                if (!Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media._ID).contains(column)) {
                    throw new IllegalArgumentException("no such column: " + column);
                }
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                // a row is asked for by its path or by its id (the args)
                String id = String.valueOf(100 + paths.indexOf(path));
                if (args != null && !Arrays.asList(args).contains(path) && !Arrays.asList(args).contains(id)) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                            : MediaStore.Images.Media.MIME_TYPE.equals(projection[i]) ? "image/png"
                            : id;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picturesArePickedInOrderUpToTheCap() throws Exception {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserLauncher.startBrowserForResult(page, 2, 7);
        BrowserActivity picker = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        for (int i = 0; i < 200 && picker.images.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, picker.gridView.getAdapter().getCount());

        picker.doneView.performClick();
        assertTrue(!picker.isFinishing());
        clickCell(picker, 2);
        clickCell(picker, 0);
        clickCell(picker, 1);
        assertEquals("完成(2/2)", picker.doneView.getText().toString());
        clickCell(picker, 2);
        clickCell(picker, 1);
        picker.doneView.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("image_list"));
    }

    @Test
    public void thePreviewStartsAtTheAskedPicture() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("https://img.shop.example/1.jpg",
                "https://img.shop.example/2.jpg", "/sdcard/DCIM/a.jpg"));
        BrowserLauncher.previewImagesAt(page, urls, 1);
        UrlImagePreviewActivity preview = Robolectric.buildActivity(UrlImagePreviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(1, preview.viewPager.getCurrentItem());
        assertEquals("2/3", preview.indicatorView.getText().toString());

        BrowserLauncher.previewImages(page, urls);
        preview = Robolectric.buildActivity(UrlImagePreviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("1/3", preview.indicatorView.getText().toString());
    }

    private static void clickCell(BrowserActivity picker, int position) {
        picker.gridView.performItemClick(null, position, position);
    }
}
