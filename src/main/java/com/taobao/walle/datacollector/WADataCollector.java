/*
 * Routes commit and update calls to a collector class chosen by type and subtype, then reports
 * each outcome as a result map. A singleton holds a two-level registry from type and subtype to
 * collector class. Commit and update fill a fresh WADataCollectorData, create the registered
 * collector (or fall back to the generic sqlite collector), and call its save or update. Negative
 * collector returns become numeric error codes and messages, failures are counted through
 * AppMonitor, and registered listeners get the data after every call whose collector returns
 * without throwing. initialize should run before the database is first opened, because the
 * database setup passes the stored context, which is null until then.
 */
package com.taobao.walle.datacollector;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.walle.datacollector.collector.WADataCollectorBase;
import com.taobao.walle.datacollector.collector.WADataCollectorProtoDBLocation;
import com.taobao.walle.datacollector.collector.WADataCollectorProtoDBSensor;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteBase;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteCustomBase;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteUserBehaviorEdge;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteUserBehaviorNode;
import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.taobao.walle.datacollector.core.WADataCollectorListener;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data collector entry
 */
public class WADataCollector {
    /**
     * Created lazily by getInstance, but the constructor is public, so other instances with their
     * own registry and listeners can exist.
     */
    public static WADataCollector _instance = null;
    /**
     * Set once by initialize and never reset, so the first context stays for the whole process.
     */
    public static boolean _initialized = false;
    /**
     * Static and shared by every instance; it is read by getContext, and through it by
     * WADataCollectorSqliteBase.getDB when the database is set up.
     */
    public static Context _context = null;

    /**
     * Outer key is the type and inner key the subtype. Each class needs a no-arg constructor and
     * must extend WADataCollectorBase, or commit returns 1010 and update returns 1020. Several
     * subtypes share one class, so collectors read type and subtype from their data and not from
     * their class.
     */
    public HashMap<String, HashMap<String, Class>> _subCollectorMap = new HashMap<String, HashMap<String, Class>>();
    /**
     * Copy-on-write, so commit and update iterate a snapshot and never hit
     * ConcurrentModificationException if a listener registers during dispatch. There is no
     * removal, and the same listener added twice is notified twice.
     */
    public CopyOnWriteArrayList<WADataCollectorListener> _listeners = new CopyOnWriteArrayList<WADataCollectorListener>();

    /**
     * Metric module name for every AppMonitor counter in this class; it is not final, so
     * reassigning it changes all later counters.
     */
    public static String APP_MONITOR_KEY = "DataCollector";
    public static final String RESULT_KEY_SUCCESS = "success";
    public static final String RESULT_KEY_ERR_CODE = "err_code";
    public static final String RESULT_KEY_ERR_MSG = "error";
    public static final String MSG_LISTENER_IS_NULL = "listener is null";
    public static final String MSG_UNKNOW_ERROR = "unknow error";
    public static final String MSG_DATA_IS_NULL = "data is null";
    public static final String MSG_WHERECLAUSE_IS_NULL = "whereclause is null";
    public static final String MSG_ARGS_IS_NULL = "args is null";
    public static final String MSG_DB_IS_NULL = "db is null";
    public static final String MSG_DB_OPERATOR_EXCEPTION = "db operator exception";
    public static final String MSG_COMMIT_FAIL = "commit fail";
    public static final String MSG_COMMIT_EXCEPTION = "commit fail exception";
    public static final String MSG_UPDATE_FAIL = "update fail";
    public static final String MSG_UPDATE_EXCEPTION = "update fail exception";
    public static final String RESULT_KEY_INSERTEDID = "insertedId";
    public static final String RESULT_KEY_AFFECTEDROWS = "affectedRows";

    /**
     * Registers the sub collector classes per type and subtype
     */
    public WADataCollector() {
        // userBehavior
        HashMap<String, Class> subMap = new HashMap<String, Class>();
        // Only node and edge have dedicated table writers; the other userBehavior subtypes share
        // WADataCollectorSqliteCustomBase.
        subMap.put("node", WADataCollectorSqliteUserBehaviorNode.class);
        subMap.put("edge", WADataCollectorSqliteUserBehaviorEdge.class);
        subMap.put("pv_node", WADataCollectorSqliteCustomBase.class);
        subMap.put("expose_node", WADataCollectorSqliteCustomBase.class);
        subMap.put("tap_node", WADataCollectorSqliteCustomBase.class);
        subMap.put("scroll_node", WADataCollectorSqliteCustomBase.class);
        subMap.put("request_node", WADataCollectorSqliteCustomBase.class);
        subMap.put("new_edge", WADataCollectorSqliteCustomBase.class);
        _subCollectorMap.put("userBehavior", subMap);

        // location
        subMap = new HashMap<String, Class>();
        // Type keys here differ from subtype keys (type "acce_sensor" with subtype "acce"), so
        // callers must pass both exactly; any other pair falls back to the generic sqlite
        // collector.
        subMap.put("location", WADataCollectorProtoDBLocation.class);
        _subCollectorMap.put("location", subMap);

        // sensor
        subMap = new HashMap<String, Class>();
        subMap.put("acce", WADataCollectorProtoDBSensor.class);
        // Each sensor type gets its own inner map with a single subtype, and both types use
        // WADataCollectorProtoDBSensor.
        _subCollectorMap.put("acce_sensor", subMap);

        subMap = new HashMap<String, Class>();
        subMap.put("gyro", WADataCollectorProtoDBSensor.class);
        _subCollectorMap.put("gyro_sensor", subMap);
    }

    /**
     * Singleton
     * @return WADataCollector
     */
    public static synchronized WADataCollector getInstance() {
        // The method is synchronized, so two threads making the first call at the same time still
        // get the same instance.
        if(_instance == null) {
            _instance = new WADataCollector();
        }
        return _instance;
    }

    /**
     * Stores the context; later calls are ignored
     * @param context Context
     */
    public static void initialize(Context context) {
        // The first context wins; later contexts are silently dropped.
        if(_initialized) {
            return;
        }

        _context = context;
        _initialized = true;
    }

    /**
     * Get context
     * @return Context
     */
    public Context getContext() {
        return _context;
    }

    /**
     * Get db
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDB() {
        // Returns the static connection cached in WADataCollectorSqliteBase and shared by all
        // collectors, or null when the base library does not load.
        return WADataCollectorSqliteBase.getDB();
    }

    /**
     * Commit data
     * @param type string type
     * @param subType string subtype
     * @param datetime string datetime
     * @param dataDict map data
     * @return HashMap<String, Object>
     * success:boolean
     * insertedId:long if the save returned
     * err_code:int if success is false
     * error:string if success is false
     *
     * e.g. {success=true, insertedId=1}
     * e.g. {success=false, insertedId=-1, err_code=1013, error=db is null}
     *
     * Error code list:
     * 1000, unknow error
     * 1010, collector creation fail
     * 1011, commit fail exception
     * 1012, data is null
     * 1013, db is null
     * 1017, db operator exception
     */
    public HashMap<String, Object> commit(String type, String subType, String datetime, Map<String, Object> dataDict) {
        // A new data object per call; the same object goes to the collector and to the listeners,
        // so the listeners see the caller's dataDict map itself.
        WADataCollectorData data = new WADataCollectorData();
        data.type = type;
        data.subType = subType;
        data.datetime = datetime;
        data.dataDict = dataDict;
        data.methodType = "commit";

        // Default for unregistered pairs: its save writes the generic columns into the dc_raw
        // table.
        WADataCollectorBase saver = new WADataCollectorSqliteBase();
        // The empty branch keeps the default. HashMap accepts null keys, so a null type or subtype
        // also falls back, unless null has been put as a key.
        if(_subCollectorMap.get(type) == null || _subCollectorMap.get(type).get(subType) == null) {
        } else {
            try {
                Class cls = _subCollectorMap.get(type).get(subType);
                // Any failure here, such as a missing no-arg constructor or a class that is not a
                // WADataCollectorBase, returns 1010 with the exception message; no counter is
                // bumped and no listener is told.
                saver = (WADataCollectorBase)cls.newInstance();
            } catch(Exception e) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put(RESULT_KEY_SUCCESS, false);
                result.put(RESULT_KEY_ERR_MSG, e.getMessage());
                result.put(RESULT_KEY_ERR_CODE, 1010);
                return result;
            }
        }
        // Must be set before save, because the collectors return -2 when data is null.
        saver.data = data;

        long rowid = -1;
        try {
            // insert into db
            rowid = saver.save();
        } catch(Exception e) {
            // Exceptions from save end up here; for example, a null dataDict makes the node and
            // edge collectors throw as soon as they read a field. The result then has no
            // insertedId, and the listeners are skipped.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put(RESULT_KEY_SUCCESS, false);
            result.put(RESULT_KEY_ERR_MSG, e.getMessage());
            result.put(RESULT_KEY_ERR_CODE, 1011);

            // The counter detail is "type.subType", for example "userBehavior.node".
            String ext = type + "." + subType;
            AppMonitor.Counter.commit(APP_MONITOR_KEY, WADataCollector.MSG_COMMIT_EXCEPTION, ext, 1.0);
            return result;
        }

        // Zero or negative counts as failure; the detail adds the raw value, for example
        // "userBehavior.node.-3" when the database could not be opened.
        if(rowid <= 0) {
            // fail
            String ext = type + "." + subType + "." + String.valueOf(rowid);
            AppMonitor.Counter.commit(APP_MONITOR_KEY, WADataCollector.MSG_COMMIT_FAIL, ext, 1.0);
        }

        // notice listeners
        for (WADataCollectorListener listener : _listeners) {
            // Listeners still run after a failed insert (rowid <= 0); only a thrown exception
            // skips them. registerLitenser already rejects null.
            if(listener == null) {
                continue;
            }
            // Runs on the caller's thread with no guard, so an exception from a listener escapes
            // commit and the listeners after it are not called.
            listener.onReceiveData(data);
        }

        HashMap<String, Object> result = new HashMap<String, Object>();
        // Values below -1 are clamped, so rowid -3 is reported as insertedId -1 while err_code
        // stays 1013, matching the documented example.
        result.put(RESULT_KEY_INSERTEDID, rowid >= -1 ? rowid : -1);
        // Only a positive row id is success; rowid 0 fails with code 1000, since getErrCode has no
        // case for 0.
        result.put(RESULT_KEY_SUCCESS, rowid > 0 ? true : false);
        if (rowid <= 0) {
            // For example, rowid -2 gives 1012 and then "data is null".
            int code = getErrCode(rowid);
            result.put(RESULT_KEY_ERR_CODE, code);
            result.put(RESULT_KEY_ERR_MSG, getErrMsg(code));
        }

        return result;
    }

    /**
     * Update data
     * @param type string type
     * @param subType string subtype
     * @param datetime string datetime
     * @param whereClause Sqlite whereClause
     * @param whereArgs Sqlite whereArgs
     * @param dataDict map data
     * @return HashMap<String, Object>
     * success:boolean
     * affectedRows:long if the update returned
     * err_code:int if success is false
     * error:string if success is false
     *
     * e.g. {success=true, affectedRows=1}
     * e.g. {success=false, affectedRows=-1, err_code=1014, error=whereclause is null}
     *
     * Error code list:
     * 1000, unknow error
     * 1012, data is null
     * 1013, db is null
     * 1014, whereclause is null
     * 1015, args is null
     * 1017, db operator exception
     * 1020, collector creation fail
     * 1021, update fail exception
     */
    public HashMap<String, Object> update(String type, String subType, String datetime, String whereClause, String[] whereArgs, Map<String, Object> dataDict) {
        // Built exactly as in commit except for methodType, which tells listeners which call
        // produced the data.
        WADataCollectorData data = new WADataCollectorData();
        data.type = type;
        data.subType = subType;
        data.datetime = datetime;
        data.dataDict = dataDict;
        data.methodType = "update";

        // Same fallback as commit: unregistered pairs are updated through the generic collector's
        // dc_raw update.
        WADataCollectorBase upDater = new WADataCollectorSqliteBase();
        if(_subCollectorMap.get(type) == null || _subCollectorMap.get(type).get(subType) == null) {
        } else {
            try {
                Class cls = _subCollectorMap.get(type).get(subType);
                // A creation failure returns 1020 here, not commit's 1010.
                upDater = (WADataCollectorBase)cls.newInstance();
            } catch(Exception e) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put(RESULT_KEY_SUCCESS, false);
                result.put(RESULT_KEY_ERR_MSG, e.getMessage());
                result.put(RESULT_KEY_ERR_CODE, 1020);
                return result;
            }
        }
        // Must be set before update, which returns -2 when data is null.
        upDater.data = data;

        int affectedRows = -1;
        try {
            // update db; non-sqlite collectors fail here
            affectedRows = ((WADataCollectorSqliteBase) upDater).update(whereClause, whereArgs);
        } catch(Exception e) {
            // Catches exceptions from update, including the ClassCastException raised when the
            // collector is not a WADataCollectorSqliteBase; the result then has no affectedRows
            // and the listeners are skipped.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put(RESULT_KEY_SUCCESS, false);
            result.put(RESULT_KEY_ERR_MSG, e.getMessage());
            result.put(RESULT_KEY_ERR_CODE, 1021);

            // Counter detail "type.subType", as in commit.
            String ext = type + "." + subType;
            AppMonitor.Counter.commit(APP_MONITOR_KEY, WADataCollector.MSG_UPDATE_EXCEPTION, ext, 1.0);
            return result;
        }

        // A where clause that matches nothing gives 0, which counts as failure and reports code
        // 1000, "unknow error".
        if(affectedRows <= 0) {
            // fail
            String ext = type + "." + subType + "." + String.valueOf(affectedRows);
            AppMonitor.Counter.commit(APP_MONITOR_KEY, WADataCollector.MSG_UPDATE_FAIL, ext, 1.0);
        }

        // notice listeners
        for (WADataCollectorListener listener : _listeners) {
            // As in commit, listeners run even when no row was affected.
            if(listener == null) {
                continue;
            }
            listener.onReceiveData(data);
        }

        HashMap<String, Object> result = new HashMap<String, Object>();
        // The int is widened to long so callers see the same type as insertedId; -4 is reported as
        // -1, with err_code 1014 kept.
        result.put(RESULT_KEY_AFFECTEDROWS, affectedRows < -1 ? -1L : (long) affectedRows);
        result.put(RESULT_KEY_SUCCESS, affectedRows > 0 ? true : false);
        if (affectedRows <= 0) {
            // For example, -5 gives 1015 and then "args is null".
            int code = getErrCode(affectedRows);
            result.put(RESULT_KEY_ERR_CODE, code);
            result.put(RESULT_KEY_ERR_MSG, getErrMsg(code));
        }

        return result;
    }

    /**
     * Register a listener notified of every committed or updated data
     * @param listener WADataCollectorListener
     * @return HashMap<String, Object>
     * success:boolean
     * err_code:int if success is false
     * error:string if success is false
     *
     * e.g. {success=true}
     * e.g. {success=false, err_code=1002, error=listener is null}
     *
     * Error code list:
     * 1002, listener is null
     */
    public HashMap<String, Object> registerLitenser(WADataCollectorListener listener) {
        // The same map is filled on both paths; success only means the listener was added.
        HashMap<String, Object> result = new HashMap<String, Object>();

        if(listener == null) {
            result.put(RESULT_KEY_SUCCESS, false);
            result.put(RESULT_KEY_ERR_MSG, MSG_LISTENER_IS_NULL);
            result.put(RESULT_KEY_ERR_CODE, 1002);
            return result;
        }

        // Listeners are notified in the order they were added, and there is no check for
        // duplicates.
        _listeners.add(listener);

        result.put(RESULT_KEY_SUCCESS, true);
        return result;
    }

    /**
     * Maps a non-positive collector return to a public code: -1 to 1017, -2 to 1012, -3 to 1013,
     * -4 to 1014, -5 to 1015, and 0 or any other value to 1000.
     */
    private int getErrCode(long result) {
        int code = 1000;
        switch ((int) result) {
            case -1:
                code = 1017;
                break;
            case -2:
                code = 1012;
                break;
            case -3:
                code = 1013;
                break;
            case -4:
                code = 1014;
                break;
            case -5:
                code = 1015;
                break;
        }
        return code;
    }

    /**
     * Covers only codes that getErrCode can produce; 1010, 1011, 1020 and 1021 carry the exception
     * message instead, and unmapped codes get "unknow error".
     */
    private String getErrMsg(int code) {
        String errMsg = MSG_UNKNOW_ERROR;
        switch (code) {
            case 1012:
                errMsg = MSG_DATA_IS_NULL;
                break;
            case 1013:
                errMsg = MSG_DB_IS_NULL;
                break;
            case 1014:
                errMsg = MSG_WHERECLAUSE_IS_NULL;
                break;
            case 1015:
                errMsg = MSG_ARGS_IS_NULL;
                break;
            case 1017:
                errMsg = MSG_DB_OPERATOR_EXCEPTION;
                break;
            default:
                errMsg = MSG_UNKNOW_ERROR;
                break;
        }
        return errMsg;
    }

}
