/*
 * Serves the latest accelerometer reading and the latest stored location, and limits how often
 * each is refreshed using gaps read from the memory switch. getAcce restarts the SensorTracker
 * listener at most once per gap and returns whatever reading that tracker last cached. getLocation
 * re-reads the newest 'location' row from the dc_raw table at most once per gap and caches the
 * parsed JSON in currentLocation. A negative gap turns either value off, and the timestamps and
 * cache live on the single shared instance.
 */
package com.taobao.android.behavix.sensor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.tao.log.TLog;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class BehaviXSensorManager {
    public static final String TAG = "BehaviXSensorManager";
    /**
     * Created eagerly when the class loads; getInstance hands back this one object.
     */
    public static BehaviXSensorManager instance = new BehaviXSensorManager();

    public static BehaviXSensorManager getInstance() {
        return instance;
    }

    /**
     * Returned unchanged while the location gap has not passed, so callers inside the gap may get
     * an older value or null.
     */
    public JSONObject currentLocation;
    /**
     * Milliseconds from currentTimeMillis; starting at 0 makes the first call past any
     * non-negative gap refresh.
     */
    public long lastUpdateLocationTime = 0;
    public long lastUpdateAcceTime = 0;

    public JSONObject getAcce() {
        if (BehaviXSwitch.MemorySwitch.getUpdateAcceGap() < 0) {
            return null;
        }

        long now = System.currentTimeMillis();
        // Example: gap 3000, last start at 10000, now 12000 gives 2000, not over 3000, so no
        // restart. Start only registers a listener, and the new sample arrives later in
        // onSensorChanged, so this call returns the previous cached reading or null.
        if (now - lastUpdateAcceTime > BehaviXSwitch.MemorySwitch.getUpdateAcceGap()) {
            lastUpdateAcceTime = now;
            SensorTracker.instance().start();
        }

        return SensorTracker.getAcce();
    }

    public JSONObject getLocation() {
        try {
            if (BehaviXSwitch.MemorySwitch.getUpdateLocationGap() < 0) {
                return null;
            }

            long now = System.currentTimeMillis();

            // Inside the gap no database work is done and the cached object is returned as is.
            if (now - lastUpdateLocationTime <= BehaviXSwitch.MemorySwitch.getUpdateLocationGap()) {
                return currentLocation;
            }

            String str = getLatestLocationFormDB();
            // An empty result still stamps the time, so the database is not queried again until
            // the gap passes, and currentLocation keeps its older value for later calls.
            if (TextUtils.isEmpty(str)) {
                lastUpdateLocationTime = now;
                return null;
            }

            currentLocation = JSON.parseObject(str);
            lastUpdateLocationTime = now;
            return currentLocation;
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("getLocation", null, null, e);
        }

        return null;
    }

    private String getLatestLocationFormDB() {
        SQLiteDatabase db = NodeStoreHelper.getSqLiteDatabase();
        if (db == null) {
            TLog.loge("behavix_track", TAG, "getLocation sqLiteDatabase null");
            return null;
        }

        StringBuilder sql = new StringBuilder();
        // Orders by collect_time descending with offset 0 and count 1, so only the newest location
        // row comes back.
        sql.append("select * from ")
            .append("dc_raw")
            .append(" where type='location' order by collect_time DESC limit 0,1");

        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }

        // The body returns on the first row, so at most one row is read; the cursor is closed
        // before returning the string in the fourth column.
        while (cursor.moveToNext()) {
            String data = cursor.getString(3);
            cursor.close();
            if (TextUtils.isEmpty(data)){
                return null;
            }
            return data;
        }
        cursor.close();
        return null;
    }
}
