package com.tmall.android.dai.internal.usertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.database.DAIDatabase;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tensorflow.contrib.tmall.sqlite.Cursor;

/**
 * The usertrack table of the DAI database: made when the database opens, rows read back as
 * events, and rows older than the expiry days cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTrackDaoTest {

    @Before
    @After
    public void reset() throws Exception {
        SdkContext.instance = null;
        Field instance = DAIDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static long insert(SQLiteDatabase db, String page, long createTime) {
        ContentValues values = new ContentValues();
        values.put("page_name", page);
        values.put("event_id", 2101);
        values.put("arg1", "click");
        values.put("args", "{\"item_id\":\"42\"}");
        values.put("owner_id", "u1");
        values.put("create_time", createTime);
        return db.insertWithOnConflict(UserTrackDao.TABLE_NAME, null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_NONE);
    }

    @Test
    public void clearExpiredRemovesOnlyRowsOlderThanTheExpiryDays() {
        SdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        UserTrackDao dao = new UserTrackDao();
        SQLiteDatabase db = dao.getDatabase().getSQLiteDatabase();
        long now = System.currentTimeMillis();
        insert(db, "Page_Old", now - 4 * 24L * 60 * 60 * 1000);
        long freshId = insert(db, "Page_Detail", now - 60 * 1000);

        dao.clearExpired(3);

        Cursor cursor = db.query(UserTrackDao.TABLE_NAME, null, null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToNext());
        UserTrackDO event = dao.readEntity(cursor);
        cursor.close();
        assertEquals(freshId, dao.getKey(event));
        assertTrue(dao.hasKey(event));
        assertEquals("Page_Detail", event.getPageName());
        assertEquals(2101, event.getEventId());
        assertEquals("click", event.getArg1());
        assertEquals("42", event.getArgs().get("item_id"));
        assertFalse(dao.hasKey(new UserTrackDO()));
    }
}
