/*
 * Bridges calls from web pages into the native track-logging SDK: execute parses the JSON params
 * string, reads an optional "args" array into a String[], then branches on the action name. The
 * four track actions first store flow, user, store and js-version values in the AppInfo and
 * DeviceInfo singletons and then record an event; "log" writes one line at a chosen level;
 * "setBizData" only stores the values. The outcome is reported both as the boolean return value
 * and, when a callback is given, as a success or error result built in the finally block.
 */
package com.tmall.ighw.tracklog.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import tracklog.sdk.core.api.TrackEvents;
import app.sdk.core.track.TrackLogger;
import tracklog.sdk.core.api.info.AppInfo;
import app.device2.DeviceInfo;
import tracklog.sdk.core.api.util.ExceptionFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TrackLog插件，用于jsapi调用Android接口
 *
 **/
public class TrackLogJsPlugin extends WVApiPlugin {
    /**
     * TAG is not read anywhere in this class.
     */
    public static final String TAG = "TrackLogJsPlugin";

    /**
     * WVBridgeService maps both plugin names to this class, so pages calling either name reach the
     * same execute method.
     */
    public static final String PLUGIN_NAME = "TrackLogJsPlugin";

    public static final String PLUGIN_NAME2 = "TrackLogJsPlugin2";



    /**
     * The switch in execute matches these action names exactly and case-sensitively; any other
     * name takes the default branch and fails.
     */
    public static final String ACTION_TRACK = "track";

    public static final String ACTION_TRACK2 = "track2";

    public static final String ACTION_TRACKSUCCESS = "trackSuccess";

    public static final String ACTION_TRACKFAIL = "trackFail";

    public static final String ACTION_LOG = "log";

    public static final String ACTION_SETBIZDATA = "setBizData";



    /**
     * JSON keys read from the params object; a missing key gives "" from optString and 0 from
     * optInt, so an absent value is passed on as an empty string or zero rather than skipped.
     */
    public static final String KEY_USERID = "userid";

    public static final String KEY_STOREID = "storeid";

    public static final String KEY_FLOWNAME = "flowname";

    public static final String KEY_FLOWID = "flowid";

    public static final String KEY_TRACEID = "traceid";

    public static final String KEY_ARGS = "args";

    public static final String KEY_PERF = "perf";

    public static final String KEY_EVENTID = "eventid";

    public static final String KEY_MODULE = "module";

    public static final String KEY_SUBPOINT = "subpoint";

    public static final String KEY_JSVERSION = "jsversion";

    public static final String KEY_JSEXT = "jsext";

    public static final String KEY_LEVEL = "level";

    /**
     * Message body for the log action.
     */
    public static final String KEY_CONTET = "content";
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // the callback is answered in finally, also when an error is rethrown
        boolean success = true;
        // JSONObject throws on a malformed params string, and the catch below turns that into a
        // failure result.
        try {
            JSONObject param = new JSONObject(params);
            // Parsed for every action before the action is known, but only the track actions pass
            // it on; when "args" is absent or not an array, args stays null and trackEvent
            // receives null.
            JSONArray argsJson = param.optJSONArray(KEY_ARGS);
            String[] args = null;
            if (argsJson != null) {
                args = new String[argsJson.length()];
                for (int ii = 0; ii < argsJson.length(); ++ii) {
                    args[ii] = argsJson.getString(ii);
                }
            }
            // A null action makes this String switch throw a NullPointerException, which the catch
            // turns into a failure result.
            switch (action) {
                case ACTION_TRACK:
                    // The userid value goes to AppInfo.setAppKey and jsversion goes to
                    // DeviceInfo.setAppKey; flow name and id are both stored here and also passed
                    // straight to trackEvent.
                    AppInfo.getInstance().setFlowName(param.optString(KEY_FLOWNAME));
                    AppInfo.getInstance().setFlowId(param.optString(KEY_FLOWID));
                    AppInfo.getInstance().setAppKey(param.optString(KEY_USERID));
                    AppInfo.getInstance().setStoreId(param.optString(KEY_STOREID));
                    DeviceInfo.getInstance().setAppKey(param.optString(KEY_JSVERSION));
                    TrackEvents.trackEvent(
                            param.optString(KEY_MODULE),
                            param.optString(KEY_SUBPOINT),
                            param.optInt(KEY_EVENTID),
                            param.optInt(KEY_PERF),
                            param.optString(KEY_FLOWNAME),
                            param.optString(KEY_FLOWID),
                            param.optString(KEY_TRACEID),
                            args
                    );
                    break;
                // track2 and trackSuccess run exactly the same steps as track; only trackFail
                // differs, calling trackEventFail with the same arguments.
                case ACTION_TRACK2:
                    AppInfo.getInstance().setFlowName(param.optString(KEY_FLOWNAME));
                    AppInfo.getInstance().setFlowId(param.optString(KEY_FLOWID));
                    AppInfo.getInstance().setAppKey(param.optString(KEY_USERID));
                    AppInfo.getInstance().setStoreId(param.optString(KEY_STOREID));
                    DeviceInfo.getInstance().setAppKey(param.optString(KEY_JSVERSION));
                    TrackEvents.trackEvent(
                            param.optString(KEY_MODULE),
                            param.optString(KEY_SUBPOINT),
                            param.optInt(KEY_EVENTID),
                            param.optInt(KEY_PERF),
                            param.optString(KEY_FLOWNAME),
                            param.optString(KEY_FLOWID),
                            param.optString(KEY_TRACEID),
                            args
                    );
                    break;
                case ACTION_TRACKSUCCESS:

                    AppInfo.getInstance().setFlowName(param.optString(KEY_FLOWNAME));
                    AppInfo.getInstance().setFlowId(param.optString(KEY_FLOWID));
                    AppInfo.getInstance().setAppKey(param.optString(KEY_USERID));
                    AppInfo.getInstance().setStoreId(param.optString(KEY_STOREID));
                    DeviceInfo.getInstance().setAppKey(param.optString(KEY_JSVERSION));
                    TrackEvents.trackEvent(
                            param.optString(KEY_MODULE),
                            param.optString(KEY_SUBPOINT),
                            param.optInt(KEY_EVENTID),
                            param.optInt(KEY_PERF),
                            param.optString(KEY_FLOWNAME),
                            param.optString(KEY_FLOWID),
                            param.optString(KEY_TRACEID),
                            args
                    );
                    break;
                case ACTION_TRACKFAIL:
                    AppInfo.getInstance().setFlowName(param.optString(KEY_FLOWNAME));
                    AppInfo.getInstance().setFlowId(param.optString(KEY_FLOWID));
                    AppInfo.getInstance().setAppKey(param.optString(KEY_USERID));
                    AppInfo.getInstance().setStoreId(param.optString(KEY_STOREID));
                    DeviceInfo.getInstance().setAppKey(param.optString(KEY_JSVERSION));
                    // Same state updates as the other track actions, but the event goes through
                    // trackEventFail.
                    TrackEvents.trackEventFail(
                            param.optString(KEY_MODULE),
                            param.optString(KEY_SUBPOINT),
                            param.optInt(KEY_EVENTID),
                            param.optInt(KEY_PERF),
                            param.optString(KEY_FLOWNAME),
                            param.optString(KEY_FLOWID),
                            param.optString(KEY_TRACEID),
                            args
                    );
                    break;
                case ACTION_LOG:
                    // optString returns "" for a missing level, so the switch below does not throw
                    // and simply matches nothing.
                    String level = param.optString(KEY_LEVEL);
                    // Only the exact lowercase letters v, d, i, w and e are handled; any other
                    // level logs nothing, yet execution still reaches "return true", so the caller
                    // gets a success result.
                    switch (level) {
                        case "v":
                            TrackLogger.verbose(
                                    param.optString(KEY_MODULE),
                                    param.optString(KEY_SUBPOINT),
                                    param.optInt(KEY_EVENTID),
                                    param.optString(KEY_CONTET)
                            );
                            break;
                        case "d":
                            TrackLogger.debug(
                                    param.optString(KEY_MODULE),
                                    param.optString(KEY_SUBPOINT),
                                    param.optInt(KEY_EVENTID),
                                    param.optString(KEY_CONTET)
                            );
                            break;
                        case "i":
                            TrackLogger.info(
                                    param.optString(KEY_MODULE),
                                    param.optString(KEY_SUBPOINT),
                                    param.optInt(KEY_EVENTID),
                                    param.optString(KEY_CONTET)
                            );
                            break;
                        case "w":
                            TrackLogger.warn(
                                    param.optString(KEY_MODULE),
                                    param.optString(KEY_SUBPOINT),
                                    param.optInt(KEY_EVENTID),
                                    param.optString(KEY_CONTET)
                            );
                            break;
                        case "e":
                            TrackLogger.error(
                                    param.optString(KEY_MODULE),
                                    param.optString(KEY_SUBPOINT),
                                    param.optInt(KEY_EVENTID),
                                    param.optString(KEY_CONTET)
                            );
                            break;
                    }
                    break;
                // Stores the same values as the track actions plus jsext through AppInfo.setOaid,
                // without recording any event.
                case ACTION_SETBIZDATA:
                    AppInfo.getInstance().setAppKey(param.optString(KEY_USERID));
                    AppInfo.getInstance().setStoreId(param.optString(KEY_STOREID));
                    AppInfo.getInstance().setFlowName(param.optString(KEY_FLOWNAME));
                    AppInfo.getInstance().setFlowId(param.optString(KEY_FLOWID));
                    AppInfo.getInstance().setOaid(param.optString(KEY_JSEXT));
                    DeviceInfo.getInstance().setAppKey(param.optString(KEY_JSVERSION));
                    break;
                // success must be cleared before returning so that the finally block sends an
                // error result instead of a success.
                default:
                    success = false;
                    return false;
            }
            // Reached for every matched action, including a log call whose level matched nothing.
            return true;

        } catch (Exception e) {
            // Cleared so that finally sends the error result; the exception is not rethrown, so
            // callers only see false.
            success = false;
            e.printStackTrace();
            // Reports the failure through TrackEvents as an unsampled event whose single argument
            // string holds the formatted exception; if this call throws, the finally block still
            // runs and that exception propagates out of execute.
            TrackEvents.trackEventUnsampled("tracklog", "track_plugin", 1000, 0,
                    new String[]{"tracklog plugin get exception: " + ExceptionFormatter.format(e)});
            return false;
        } finally {
            // Runs after whichever return was chosen and does not change the returned value; a
            // null callback skips reporting, and the message text says "track" for every action,
            // including log and setBizData.
            if (callback != null) {
                if (success) {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult(WVResult.SUCCESS);
                    wvResult.addData("message", "call TrackLogJsPlugin.track success!");
                    callback.success(wvResult);
                } else {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult(WVResult.FAIL);
                    wvResult.addData("message", "call TrackLogJsPlugin.track fail!");
                    callback.error(wvResult);
                }
            }
        }
    }
}
