package com.taobao.message.uikit.media.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.dao.MediaDAOManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo picker pages images out of MediaStore: each row becomes an item filed under its album,
 * with the fallbacks for missing thumbnails and dates, and an item already loaded is reused.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooseHelperTest {

    /** MediaStore rows served for every images query, keyed by column alias. */
    static final List<Map<String, Object>> ROWS = new ArrayList<>();

    public static class FakeMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] names = new String[projection.length];
            for (int i = 0; i < projection.length; i++) {
                int as = projection[i].lastIndexOf(" as ");
                names[i] = as < 0 ? projection[i] : projection[i].substring(as + 4).trim();
            }
            MatrixCursor cursor = new MatrixCursor(names);
            for (Map<String, Object> row : ROWS) {
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    values[i] = row.get(names[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    static Map<String, Object> image(long id, String path, String thumbnail, long dateAdded, String bucketId) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.DATA, path);
        row.put("thumbnailpath", thumbnail);
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Album " + bucketId);
        row.put(MediaStore.Images.Media.SIZE, 2048L);
        return row;
    }

    @Before
    public void setUp() {
        ROWS.clear();
        MediaDAOManager.daoMaps.clear();
        PhotoChooseHelper.ImageThumbnailSql = "";
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        ROWS.clear();
        MediaDAOManager.daoMaps.clear();
        PhotoChooseHelper.ImageThumbnailSql = "";
    }

    @Test
    public void imagePageFilesItemsUnderTheirAlbums() {
        ROWS.add(image(7, "/sdcard/DCIM/a.jpg", "/sdcard/thumb/a.jpg", 1700000000L, "cam"));
        ROWS.add(image(6, "/sdcard/DCIM/b.jpg", null, 0L, "cam"));
        PhotoChooseHelper helper = new PhotoChooseHelper();
        helper.applicationContext = RuntimeEnvironment.getApplication();

        List<ImageItem> page = new ArrayList<>();
        helper.getImageListPage(new PhotoSelector(20, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket"), page);

        assertEquals(2, page.size());
        assertEquals(7, page.get(0).getImageId());
        assertEquals("/sdcard/thumb/a.jpg", page.get(0).getThumbnailPath());
        assertEquals(1700000000L, page.get(0).getDateAdded());
        assertEquals(2048L, page.get(0).size);
        // no thumbnail: the picture itself; no date and no file: sorts first
        assertEquals("/sdcard/DCIM/b.jpg", page.get(1).getThumbnailPath());
        assertEquals(Long.MAX_VALUE, page.get(1).getDateAdded());
        ImageBucket cam = helper.bucketMap.get("cam");
        assertEquals("Album cam", cam.getBucketName());
        assertEquals(2, cam.getCount());

        // a second page with the same rows hands back the items already loaded
        List<ImageItem> again = new ArrayList<>();
        helper.getImageListPage(new PhotoSelector(20, Long.MAX_VALUE, 0, Long.MAX_VALUE, "cam"), again);
        assertSame(page.get(0), again.get(0));
        assertEquals(2, helper.imageItemList.size());
        assertTrue(helper.bucketList.contains(cam));
    }
}
