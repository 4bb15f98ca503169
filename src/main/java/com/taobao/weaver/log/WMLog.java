/*
 * Builds one structured log line through chained calls and sends it to the remote log cache and
 * then to every registered external handler. Each builder call appends a quoted key/value pair to
 * content, while extra collects pairs that writeLog nests under an "ext" key before closing the
 * object. The handler list and its lock are static, so all WMLog instances share the same
 * handlers; the Context used for the debuggable check is also static and is set through
 * setContext.
 */
package com.taobao.weaver.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class WMLog implements IWMLog {
    public WMLogLevel      level;
    public String          module;
    public static Context  context;
    /**
     * content stays empty until the first builder call opens it with '{'; writeLog sends nothing
     * while it is empty.
     */
    public String           content = new String();
    public String           extra   = new String();
    public static ArrayList<IWMLog> externalLogHandlers = new ArrayList<IWMLog>();
    public  static Object lock_handler = new Object();

    public WMLog(String module, WMLogLevel level) {
        this.module = module;
        this.level = level;
    }

    public static void addExternalLogHandler(IWMLog logHandler){
        synchronized (lock_handler) {
            externalLogHandlers.add(logHandler);
        }

    }

    /**
     * The first pair starts with '{' and later ones are joined by ', '; the closing brace is added
     * only in writeLog. The key is inserted as given, while the value goes through
     * JSONObject.quote, so quotes and control characters are escaped and a null value becomes the
     * quoted text "null".
     */
    private void appendContent(String key, String value) {
        if (this.content.length() > 0) {
            this.content += ", ";
        } else {
            this.content = "{";
        }

        this.content += "\"" + key + "\":";
        this.content += JSONObject.quote(String.valueOf(value));
    }

    /**
     * Unlike appendContent, the value is wrapped in plain quotes with no escaping and no brace is
     * added; writeLog later wraps the collected pairs in {...}.
     */
    private void appendExt(String key, String value) {
        if (this.extra.length() > 0) {
            this.extra += ", \"" + key + "\":";
        } else {
            this.extra += "\"" + key + "\":";
        }

        this.extra += "\"" + value + "\"";
    }

    /**
     * A null or empty name adds neither pair, so the ID is dropped too; a null ID alongside a name
     * is written as "null".
     */
    public WMLog buildEvent(String eventName, String eventId) {
        if (eventName != null && eventName.length() != 0) {
            appendContent("event", eventName);
            appendContent("ID", eventId);
        }
        return this;
    }

    public WMLog buildPoint(String pointName, String pointId) {
        if (pointName != null && pointName.length() != 0) {
            appendContent("point", pointName);
            appendContent("ID", pointId);
        }
        return this;
    }

    /**
     * Zero counts as no error and adds nothing.
     */
    public WMLog errorCode(int errorCode) {
        if (errorCode == 0) {
            return this;
        }
        appendContent("errorCode", String.valueOf(errorCode));
        return this;
    }

    public WMLog errorMessage(String errorMsg) {
        if (errorMsg != null && errorMsg.length() != 0) {
            appendContent("errorMsg", errorMsg);
        }
        return this;
    }

    /**
     * Only String, Integer and JSONObject values are kept; any other type, including Long or null,
     * is skipped without notice.
     */
    public WMLog extra(String key, Object value) {
        if (key != null && key.length() != 0) {
             if (value instanceof String) {
                appendExt(key, (String)value);
            } else if (value instanceof Integer) {
                appendExt(key, String.valueOf(value));
            } else if (value instanceof JSONObject) {
                appendExt(key, value.toString());
            }
        }
        return this;
    }

    public static WMLog getInstance(String module, WMLogLevel level) {
        return new WMLog(module, level);
    }

    /**
     * True only when a context has been set and its ApplicationInfo carries FLAG_DEBUGGABLE.
     */
    private boolean isDebugEnvironment() {

        if (context == null) {
            return false;
        }
        boolean ret = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            ret = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public WMLog parentID(String parentId) {
        if (parentId != null && parentId.length() != 0) {
            appendContent("parentID", parentId);
        }
        return this;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Requires a non-null level. Example: buildEvent("load","1") and extra("k","v") give
     * {"event":"load", "ID":"1", "ext":{"k":"v"}}; content is not reset afterwards, so a second
     * call sends the same line again.
     */
    public void writeLog() {
        String logString = this.content;
        if (logString != null && logString.length() != 0) {

            if (this.extra.length() > 0) {
                logString = logString + ", \"ext\":{" + this.extra + "}";
            }

            logString = logString + "}";
            WMRemoteLog.writeRemoteLog(this.module, logString, this.level.getDescription());
            if (externalLogHandlers.size() == 0 && this.isDebugEnvironment()) {
                switch (this.level) {
                    default:
                        break;
                }
            }

            // Handlers run while lock_handler is held, so addExternalLogHandler on another thread
            // waits until every handler returns.
            synchronized (lock_handler) {

                for (IWMLog handler : externalLogHandlers) {
                    handler.writeLog(this.module, logString, this.level);
                }
            }
        }

    }

    public static WMLog getInstance() {
        return new WMLog();
    }

    /**
     * Leaves module and level null; such an instance is used through the three-argument writeLog,
     * which takes both as parameters.
     */
    public WMLog() {
    }

    @Override
    public void writeLog(String module, String msg, WMLogLevel level) {
        WMRemoteLog.writeRemoteLog(module, msg, level.getDescription());
        if (externalLogHandlers.size() == 0 && this.isDebugEnvironment()) {
            switch (level) {
                default:
                    break;
            }
        }

        synchronized (lock_handler) {

            for (IWMLog handler : externalLogHandlers) {
                handler.writeLog(module, msg, level);
            }
        }

    }
}
