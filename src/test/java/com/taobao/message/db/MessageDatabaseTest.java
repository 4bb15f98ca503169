package com.taobao.message.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.util3.AppContext;

import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message database of one account: one manager per identifier, tables made on first open
 * (the registered listener told after), rows with map columns read back as written.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    @Test
    public void opensPerIdentifierAndKeepsRows() {
        AppContext.init(RuntimeEnvironment.getApplication());
        String identifier = "user-" + System.nanoTime();
        DatabaseManager manager = DatabaseManager.Companion.getInstance(identifier);
        assertSame(manager, DatabaseManager.Companion.getInstance(identifier));
        final List<String> created = new ArrayList<>();
        manager.registerDatabaseChangeListener(new DatabaseChangeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                created.add(db.getPath());
            }

            @Override
            public void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean isExecSql) {
            }

            @Override
            public void onDrop(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void daoSessionPlugin(Map<String, AbstractDaoSession> daoSessionMap, SQLiteDatabase db) {
            }
        });

        DaoSession session = manager.getSession();
        assertEquals(1, created.size());

        Map<String, Object> ext = new HashMap<>();
        ext.put("top", "1");
        Map<String, String> profileExt = new HashMap<>();
        profileExt.put("nick", "shop");
        ConversationViewMapPo row = new ConversationViewMapPo(null, "cc1", "Tea shop", "3", "t1", "11001", null, 42L,
                "m1", null, "3", "1", "U", "chadian", "cd", ext, profileExt, null);
        session.getConversationViewMapPoDao().insert(row);
        assertTrue(row.id != null);

        session.clear();
        List<ConversationViewMapPo> found = session.getConversationViewMapPoDao().queryBuilder()
                .where(ConversationViewMapPoDao.Properties.Spells.like("%hadi%")).list();
        assertEquals(1, found.size());
        ConversationViewMapPo read = found.get(0);
        assertEquals("Tea shop", read.conversationName);
        assertEquals(42L, read.lastMessageTime);
        assertEquals("1", read.extMap.get("top"));
        assertEquals("shop", read.profileExtMap.get("nick"));
        assertNull(read.groupExtMap);

        ExpressionPkgUnionDaoEntity union = new ExpressionPkgUnionDaoEntity(7L, "roam", "v1", 1L, null);
        session.getExpressionPkgUnionDaoEntityDao().insertOrReplace(union);
        union.value = "v2";
        session.getExpressionPkgUnionDaoEntityDao().insertOrReplace(union);
        session.clear();
        assertEquals("v2", session.getExpressionPkgUnionDaoEntityDao().load("roam").value);
        assertEquals(1, session.getExpressionPkgUnionDaoEntityDao().count());
    }
}
