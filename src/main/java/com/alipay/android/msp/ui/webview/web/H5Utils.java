/*
 * Static helpers for the H5 web container. They read typed values from fastjson objects with
 * fallbacks, turn bridge error enums into messages sent back to the page, and resolve the payment
 * context and presenter behind an Activity through its "CallingPid" extra. They also find the
 * device's IP address and cell id, open scheme or web URLs in other apps or a browser, and report
 * CDP ad feedback by RPC and spm logging on a background task. getRaw keeps a process-wide cache
 * of raw resource text in sResMap, guarded by the class lock. Most failures are caught and
 * returned as null, "", 0 or false.
 */
package com.alipay.android.msp.ui.webview.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.core.clients.MspWindowClient;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.drivers.stores.store.events.FeedbackStore;
import com.alipay.android.msp.framework.statistics.SpmWrapper;
import com.alipay.android.msp.framework.taskscheduler.TaskHelper;
import com.alipay.android.msp.plugin.manager.PhoneCashierMspEngine;
import com.alipay.android.msp.ui.presenters.MspContainerPresenter;
import com.alipay.android.msp.ui.webview.jsbridge.H5Event;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.android.msp.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class H5Utils {
    /**
     * Messages that getErrorMsg returns and sendError sends to the page, one for each handled
     * H5Event.Error case, with NONE_ERROR for any other case.
     */
    public static final String     NONE_ERROR = "none error!";
    public static final String     NOT_FOUND = "not implemented!";
    public static final String     INVALID_PARAM = "invalid parameter!";
    public static final String     UNKNOWN_ERROR = "unknown error!";
    public static final String     FORBIDDEN = "forbidden!";
    /**
     * Cache of raw resource text keyed by resource id, filled by getRaw; a failed read is stored
     * as null and stays cached.
     */
    public static final Map<Integer, String> sResMap = new HashMap<>();

    /**
     * CDP效果点效果反馈
     */
    public static void cdpFeedback(final Context context, final String spmId, final String objectId, final String behavior, final String userId, final String spaceCode, final JSONObject bizExtInfoJson){
        // Runs off the caller's thread through TaskHelper, so the method returns at once and any
        // failure is only logged, including a null bizExtInfoJson reaching keySet; the RPC is sent
        // before the spm part, so it can still go out when the spm part fails.
        TaskHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The RPC carries the mapped name (SHOW becomes AdShow), while the spm string
                    // below keeps the raw behavior.
                    String newBehavior = getCdpBehavior(behavior);

                    JSONObject feedbackJson = new JSONObject();
                    feedbackJson.put("spaceObjectId", objectId);
                    feedbackJson.put("behavior", newBehavior);
                    feedbackJson.put("userId", userId);
                    feedbackJson.put("spaceCode", spaceCode);
                    feedbackJson.put("extInfos", bizExtInfoJson);

                    // The RPC body is a one-element JSON array holding the feedback object.
                    JSONArray feedbackArray = new JSONArray();
                    feedbackArray.add(feedbackJson);

                    // 发送RPC
                    PhoneCashierMspEngine.getMspUtils().executeRpc(false, "alipay.cdp.space.feedbackNoLogin", feedbackArray.toString(), -1, null);

                    // 发送spm
                    int bizId = -1;
                    MspContainerPresenter presenter = getContainerPresenterByContext(context);
                    if (null != presenter) {
                        bizId = presenter.getBizId();
                    }
                    // 获取mspContext
                    MspContext mspContext = MspContextManager.getInstance().getMspContextByBizId(bizId);
                    MspWindowFrame frame = null;
                    if (null != mspContext) {
                        frame = mspContext.getMspUIClient().getFrameStack().getTopTplOrNativeFrame();
                    }
                    String sessionId = FeedbackStore.createSpmSessionId(bizId, frame);
                    // Builds a caret-separated key=value string, e.g.
                    // spaceCode=S^objectId=O^behavior=SHOW^spmId=a.b, then appends each extInfo
                    // entry as ^key=value.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("spaceCode=").append(spaceCode).append("^")
                            .append("objectId=").append(objectId).append("^")
                            .append("behavior=").append(behavior).append("^")
                            .append("spmId=").append(spmId);
                    Set<String> keySet = bizExtInfoJson.keySet();
                    for (String key : keySet) {
                        String value = bizExtInfoJson.getString(key);
                        stringBuilder.append("^");
                        stringBuilder.append(key).append("=").append(value);
                    }
                    // Only SHOW and CLICK produce an spm event; CLOSE and other behaviors are
                    // reported by RPC alone.
                    if (TextUtils.equals("SHOW", behavior)) {
                        // 上报曝光
                        SpmWrapper.onPageExposure(frame, spmId, "", sessionId, stringBuilder.toString(), bizId);
                    } else if (TextUtils.equals("CLICK", behavior)) {
                        // 上报点击
                        SpmWrapper.onPageClick(frame, spmId, "", sessionId, stringBuilder.toString(), bizId);
                    }
                } catch (Throwable e) {
                    LogUtil.printExceptionStackTrace(e);
                }
            }
        });
    }

    /**
     * Maps "TAOBAO" to "inside_shoutao" and "HEMA" to "inside_hema"; any other input, null
     * included, gives "".
     */
    public static String getBizFrom(String taobao) {
        if (TextUtils.equals(taobao,"TAOBAO")){
            return "inside_shoutao";
        }
        if (TextUtils.equals(taobao,"HEMA")){
            return "inside_hema";
        }
        return "";
    }

    /**
     * Reads the int extra "CallingPid" from the Activity's launch intent as the biz id. Returns 0
     * for a non-Activity context, a null intent, no extras or a missing key, since Bundle.getInt
     * defaults to 0.
     */
    public static int getBizIdByContext(Context context) {
        int bizId = 0;
        if (context instanceof Activity) {
            Intent intent = ((Activity)context).getIntent();
            Bundle bundle = null;
            if (intent != null) {
                bundle = intent.getExtras();
            }

            if (bundle != null) {
                bizId = bundle.getInt("CallingPid");
            }
        }
        return bizId;
    }

    /**
     * Maps SHOW, CLICK and CLOSE to AdShow, AdClick and AdClose; any other value, null included,
     * is returned unchanged.
     */
    public static String getCdpBehavior(String behavior) {
        if (TextUtils.equals("SHOW", behavior)) {
            behavior = "AdShow";
        } else if (TextUtils.equals("CLICK", behavior)) {
            behavior = "AdClick";
        } else if (TextUtils.equals("CLOSE", behavior)) {
            behavior = "AdClose";
        }
        return behavior;
    }

    /**
     * The primitive default is boxed, so getValue never returns null here and the unboxing cast
     * holds; a stored value that is not a Boolean, such as the string "true", yields the default.
     */
    public static boolean getBoolean(JSONObject data, String key, boolean defaultValue) {
        return (Boolean)getValue(data, key, defaultValue);
    }

    /**
     * Returns the GSM cell id or the CDMA base station id of the current cell location. Returns 0
     * when the location is null or of another type, or when reading it throws.
     */
    public static int getCellId(Context context) {
        int cellId = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if(cellLocation instanceof GsmCellLocation) {
                cellId = ((GsmCellLocation) cellLocation).getCid();
            } else if(cellLocation instanceof CdmaCellLocation) {
                cellId = ((CdmaCellLocation) cellLocation).getBaseStationId();
            }
        } catch (Throwable t) {
        }
        return cellId;
    }

    /**
     * Tries three sources in order: the Wi-Fi address, then the first non-loopback IPv4 address of
     * any interface, then the first non-loopback address of any kind, which can be IPv6. Returns
     * null when all three fail.
     */
    public static String getClientIp(Context context) {
        try {
            String ip = getIp(context);
            if (ip == null) {
                ip = getIpAddress();
                if (ip == null) {
                    ip = getLocalIpAddress();
                }
            }
            return ip;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the app's versionName, or "" if the package lookup throws.
     */
    public static String getClientVersion(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Follows the Activity extra to the biz id, then to the MspContext, the window client and the
     * presenter, returning null as soon as any link is missing.
     */
    @Nullable
    public static MspContainerPresenter getContainerPresenterByContext(final Context context) {
        int bizId = getBizIdByContext(context);
        MspContext mspContext = MspContextManager.getInstance().getMspContextByBizId(bizId);
        if (null != mspContext) {
            MspWindowClient mspWindowClient = (MspWindowClient) mspContext.getMspUIClient();
            if (null != mspWindowClient) {
                MspContainerPresenter containerPresenter = mspWindowClient.getContainerPresenter();
                if (null != containerPresenter) {
                    return containerPresenter;
                }
            }
        }
        return null;
    }

    /**
     * A null error would throw at the switch; sendError checks for null before calling.
     */
    public static String getErrorMsg(H5Event.Error error) {
        switch (error) {
            case NOT_FOUND:
                return NOT_FOUND;
            case INVALID_PARAM:
                return INVALID_PARAM;
            case UNKNOWN_ERROR:
                return UNKNOWN_ERROR;
            case FORBIDDEN:
                return FORBIDDEN;
            default:
                return NONE_ERROR;
        }
    }

    /**
     * A missing, null or non-Integer value gives 0.
     */
    public static int getInt(JSONObject data, String key) {
        return getInt(data, key, 0);
    }

    /**
     * Reads only the Wi-Fi connection. An address of 0 becomes null, and so does any exception.
     */
    public static String getIp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            if (ipAddress == 0) {
                return null;
            }
            return intToIp(ipAddress);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Scans interfaces in enumeration order and returns the first address that is IPv4 and not
     * loopback; returns null when none is found or when enumeration throws.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null default is replaced by a new empty object, so callers never receive null from this
     * helper.
     */
    public static JSONObject getJSONObject(JSONObject data, String key, JSONObject defaultValue) {
        return getValue(data, key, defaultValue == null ? new JSONObject() : defaultValue);
    }

    /**
     * Same scan as getIpAddress but accepts any non-loopback address, so an IPv6 address is
     * returned if it is enumerated first.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same lookup as getContainerPresenterByContext but stops at the window client; returns null
     * when no context exists for the Activity's biz id.
     */
    @Nullable
    public static MspWindowClient getMspWindowClientByContext(final Context context) {
        int bizId = getBizIdByContext(context);
        MspContext mspContext = MspContextManager.getInstance().getMspContextByBizId(bizId);
        MspWindowClient mspWindowClient = null;
        if (null != mspContext) {
            mspWindowClient = (MspWindowClient) mspContext.getMspUIClient();
            if (null != mspWindowClient) {
                return mspWindowClient;
            }
        }
        return null;
    }

    /**
     * Synchronized so concurrent callers neither see the HashMap mid-update nor read the same
     * resource twice; a null context returns null without touching the cache.
     */
    public static synchronized String getRaw(int resId, Context context) {
        if (context == null) {
            return null;
        }
        // Uses containsKey rather than a null check, so a resource whose read failed is cached as
        // null and is not retried.
        if(!sResMap.containsKey(resId)) {
            String value = readRawFromResource(resId, context.getResources());
            sResMap.put(resId, value);
        }
        return sResMap.get(resId);
    }

    public static String getString(JSONObject data, String key) {
        return getString(data, key, "");
    }

    /**
     * Returns defaultValue when data is null or empty, the key is absent, the stored value is
     * null, or the value is not of the default's class or a subclass of it. For example, getInt on
     * {"n":"5"} gives the default because String is not Integer, and so does a Long stored there.
     * A null default is returned at once, since there is no class to check against.
     */
    public static <T> T getValue(JSONObject data, String key, T defaultValue) {
        if(data == null || data.isEmpty()) {
            return defaultValue;
        }
        if(defaultValue == null) {
            return defaultValue;
        }
        if(!data.containsKey(key)) {
            return defaultValue;
        }
        Object objectValue = data.get(key);
        if(objectValue == null || !defaultValue.getClass().isAssignableFrom(objectValue.getClass())) {
            return defaultValue;
        }
        return (T) objectValue;
    }

    /**
     * For an http or https URL it tries the Alipay app with the URL's "scheme" query parameter,
     * otherwise opens the URL itself with a VIEW intent, and returns true in both cases. Any other
     * URL goes straight to startAlipayApp. Exceptions, including one from a null url, are logged
     * and give false.
     */
    public static boolean gotoScheme(Context context, String url) {
        try {
            if(url.startsWith("http://") || url.startsWith("https://")) {
                String scheme = Uri.parse(url).getQueryParameter("scheme");
                boolean installedAlipayApp = Utils.isPkgInstalled(context, "com.eg.android.AlipayGphone");
                boolean handle = false;
                // When the app is installed but the scheme parameter is missing, startAlipayApp
                // returns false and the browser fallback runs.
                if (installedAlipayApp) {
                    handle = startAlipayApp(context, scheme);
                } else {
                    handle = false;
                }
                // 未能拉起客户端时用浏览器打开
                if (!handle) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
                return true;
            } else {
                return startAlipayApp(context, url);
            }
        } catch (Throwable t) {
            LogUtil.printExceptionStackTrace(t);
            return false;
        }
    }

    /**
     * Reads the int lowest byte first, so 0x0100A8C0 gives 192.168.0.1. Masking each shifted value
     * with 0xFF keeps sign extension out of the top octet.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Null, empty or malformed text returns null; parse failures are logged.
     */
    public static JSONObject parseObject(String data) {
        if(TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseObject(data);
        } catch (Exception e) {
            LogUtil.printExceptionStackTrace(e);
        }
        return null;
    }

    /**
     * Appends '\n' after every line, so non-empty text always ends with a newline and CRLF line
     * endings become LF; the stream is decoded with the platform default charset. Returns null if
     * opening or reading fails, and the stream is closed either way.
     */
    public static String readRawFromResource(int resId, Resources res) {
        String content = null;
        InputStream inputStream = null;
        try {
            inputStream = res.openRawResource(resId);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while((line = bufReader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }
            content = result.toString();
        } catch (Throwable e) {
            LogUtil.printExceptionStackTrace(e);
        } finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                LogUtil.printExceptionStackTrace(e);
            }
        }
        return content;
    }

    /**
     * Does nothing if any argument is null; otherwise replies to the event's callback id with
     * error -1 and the message from getErrorMsg.
     */
    public static void sendError(IH5WebView webView, H5Event event, H5Event.Error error) {
        if(event != null && webView != null && error != null) {
            JSONObject data = new JSONObject();
            data.put("message",getErrorMsg(error));
            data.put("error", -1);
            webView.callJsBack(data, event.id);
        }
    }

    /**
     * 按scheme前缀指定目标包名并启动
     * @param context
     * @param url
     */
    public static boolean startAlipayApp(Context context, String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String packageName = null;
            if(url.startsWith("alipays://")) {
                packageName = "com.eg.android.AlipayGphone";
            } else if(url.startsWith("taobao://")) {
                packageName = "com.taobao.taobao";
            }
            Intent intent = new Intent();
            if(!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the activity start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            LogUtil.printExceptionStackTrace(e);
        }
        return false;
    }

    /**
     * Copies only the top-level entries as they are, so nested Bundles stay Bundle values; a null
     * bundle gives an empty object.
     */
    public static JSONObject toJSONObject(Bundle data) {
        JSONObject jsonObject = new JSONObject();
        if(data == null) {
            return jsonObject;
        }
        Set<String> keys = data.keySet();
        for(String key : keys) {
            jsonObject.put(key, data.get(key));
        }
        return jsonObject;
    }

    /**
     * The int default is boxed to Integer, so only Integer values pass getValue's type check.
     */
    public static int getInt(JSONObject data, String key, int defaultValue) {
        return getValue(data, key, defaultValue);
    }

    /**
     * A null default is turned into "", so callers never receive null; non-String values such as
     * numbers yield the default.
     */
    public static String getString(JSONObject data, String key, String defaultValue) {
        return getValue(data, key, defaultValue == null ? "" : defaultValue);
    }
}
