package com.taobao.message.tree.db;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.db.orm.FolderModel;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The folder table (folder) in the account's message database.
 */
public class FolderDaoWrapperImpl implements IFolderDaoWrapper {
    public static final String TAG = "FolderDaoWrapperImpl";
    public static final String CREATE_SQL = "create table if not exists folder (folderId text primary key, data text, createTime integer, modifyTime integer)";
    public static final String REPLACE_SQL = "insert or replace into folder (folderId, data, createTime, modifyTime) values (?, ?, ?, ?)";
    public static final List<String> COLUMNS = Arrays.asList("data", "createTime", "modifyTime");

    public String mIdentifier;
    public volatile boolean mCreated;

    public FolderDaoWrapperImpl(String identifier) {
        mIdentifier = identifier;
    }

    private Database getDatabase() {
        DaoSession session = DatabaseManager.Companion.getInstance(mIdentifier).getSession();
        if (session == null) {
            return null;
        }
        Database db = session.getDatabase();
        if (!mCreated) {
            db.execSQL(CREATE_SQL);
            mCreated = true;
        }
        return db;
    }

    @Override
    public List<FolderModel> query(FolderModel model, int limit, List<String> folderIds) {
        List<FolderModel> result = new ArrayList<>();
        Database db = getDatabase();
        if (db == null) {
            return result;
        }
        StringBuilder sql = new StringBuilder("select folderId, data, createTime, modifyTime from folder");
        String[] args = null;
        if (folderIds != null) {
            if (folderIds.isEmpty()) {
                return result;
            }
            sql.append(" where folderId in (");
            for (int i = 0; i < folderIds.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(")");
            args = folderIds.toArray(new String[0]);
        }
        if (limit > 0) {
            sql.append(" limit ").append(limit);
        }
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                FolderModel folderModel = new FolderModel();
                folderModel.setFolderId(cursor.getString(0));
                folderModel.setData(cursor.getString(1));
                folderModel.setCreateTime(cursor.getLong(2));
                folderModel.setModifyTime(cursor.getLong(3));
                result.add(folderModel);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public boolean replaceBatch(List<FolderModel> list) {
        Database db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (FolderModel model : list) {
                db.execSQL(REPLACE_SQL, new Object[]{model.getFolderId(), model.getData(), model.getCreateTime(), model.getModifyTime()});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            MessageLog.e(TAG, "replaceBatch " + e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean update(List<FolderModel> list) {
        Database db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (FolderModel model : list) {
                Map<String, Object> map = model.getStoreSenseableMap();
                if (map == null) {
                    continue;
                }
                StringBuilder sql = new StringBuilder("update folder set ");
                List<Object> args = new ArrayList<>();
                for (String column : COLUMNS) {
                    if (map.containsKey(column)) {
                        sql.append(args.isEmpty() ? "" : ", ").append(column).append(" = ?");
                        Object value = map.get(column);
                        args.add(value instanceof Map ? JSON.toJSONString(value) : value);
                    }
                }
                if (args.isEmpty()) {
                    continue;
                }
                sql.append(" where folderId = ?");
                args.add(model.getFolderId());
                db.execSQL(sql.toString(), args.toArray());
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            MessageLog.e(TAG, "update " + e);
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
