package uploader.impl;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.uploader.export.IUploaderLog;

import java.util.HashMap;
import java.util.Map;

/**
 * tlog的一个adapter
 *
 */
public class LogAdapter implements IUploaderLog {

    /**
     * TLog level name to the mask of enabled level bits
     * (1 verbose, 2 debug, 4 info, 8 warn, 16 error)
     */
    public static Map<String, Integer> levelMap;

    static {
        // Each mask enables its own level and every level above it. For example, "W" gives 24 =
        // 8|16, so an info check (4 & 24) is 0 and info is off. "L" gives 0, which turns every
        // level off.
        levelMap = new HashMap<String, Integer>(6);
        levelMap.put("V", 31);
        levelMap.put("D", 30);
        levelMap.put("I", 28);
        levelMap.put("W", 24);
        levelMap.put("E", 16);
        levelMap.put("L", 0);
    }

    /**
     * Both fields are volatile because logging and level checks may run on different threads. The
     * default mask 31 enables all levels.
     */
    public volatile boolean useTLog = true;
    public volatile int currentLevel = 31;

    /**
     * Send a log message.
     *
     * @param priority level bit: 1 verbose, 2 debug, 4 info, 8 warn, 16 error
     * @param tag    Used to identify the source of a log message.  It usually identifies
     *               the class or activity where the log call occurs.
     * @param msg    The message you would like logged.
     * @param tr     An exception to log
     * @return send size
     */
    @Override
    public int a(int priority, String tag, String msg, Throwable tr) {
        // Only warn and error forward the Throwable; verbose, debug and info ignore tr. When TLog
        // is used, the return value is always 0 instead of the byte count from Log. An unknown
        // priority logs nothing and returns 0.
        switch (priority) {
            case 1:
                if (useTLog) {
                    AdapterForTLog.logv(tag, msg);
                    return 0;
                }
                return Log.v(tag, msg);
            case 2:
                if (useTLog) {
                    AdapterForTLog.logd(tag, msg);
                    return 0;
                }
                return Log.d(tag, msg);
            case 4:
                if (useTLog) {
                    AdapterForTLog.logi(tag, msg);
                    return 0;
                }
                return Log.i(tag, msg);
            case 8:
                if (useTLog) {
                    AdapterForTLog.logw(tag, msg, tr);
                    return 0;
                }
                return Log.w(tag, msg, tr);
            case 16:
                if (useTLog) {
                    AdapterForTLog.loge(tag, msg, tr);
                    return 0;
                }
                return Log.e(tag, msg, tr);
            default:
                return 0;
        }
    }

    /**
     * check the level is enable
     *
     * @param level which level
     * @return level is enable
     */
    @Override
    public boolean isEnabled(int level) {
        // With TLog, the mask is re-read from TLog's current level on every call. Without it, the
        // last cached currentLevel is used.
        return useTLog ? isLevelEnabled(level) : (level & currentLevel) != 0;
    }

    public void setUseTLog(boolean useTLog) {
        this.useTLog = useTLog;
    }

    public final boolean isLevelEnabled(int level) {
        // The level name from TLog must be one of the keys in levelMap.
        final Integer current = levelMap.get(AdapterForTLog.getLogLevel());
        if(current != currentLevel) {
            currentLevel = current;
        }
        return (level & currentLevel) != 0;
    }
}
