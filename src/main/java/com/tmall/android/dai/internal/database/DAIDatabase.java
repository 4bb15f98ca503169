package com.tmall.android.dai.internal.database;

import com.tmall.android.dai.internal.usertrack.UserTrackDao;

/**
 * The SDK's database (edge_compute.db), opened once; its usertrack table is made when it opens.
 */
public class DAIDatabase extends Database {

    private static volatile DAIDatabase instance;

    private DAIDatabase(SQLiteDatabase db) {
        super(db);
    }

    public static DAIDatabase getInstance() {
        if (instance == null) {
            synchronized (DAIDatabase.class) {
                if (instance == null) {
                    SQLiteDatabase db = new SQLiteDatabase();
                    try {
                        UserTrackDao.createTable(db, true);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    instance = new DAIDatabase(db);
                }
            }
        }
        return instance;
    }
}
