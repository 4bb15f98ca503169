/*
 * Asks the server to sync cookies for a session ID and loads the returned cookies into the WebView
 * cookie store. The work runs only when the ID is non-empty and a user is logged in. The request
 * runs asynchronously, and the callback parses the response body as JSON and reads the array at
 * data.cookieList. Each entry is parsed and set through CookieHelper, then CookieSyncManager
 * flushes them. A non-successful result, or any exception thrown while handling the response, is
 * sent as a "cookie" tracking hit with control name sync_cookie_error.
 */
package app.cookie;

import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.cookie.Sync1688CookieApi;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.account.UserManager;
import app.log.Logger2;
import app.observable.NetCallback;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.util3.StringUtils2;

/**
 * Sync cookies.
 */
public class CookieSync {
    /**
     * Nothing is returned to the caller and no completion is signalled, so callers cannot tell
     * whether cookies were planted.
     */
    public static void syncCookie(final String sid) {
        if (StringUtils2.isEmpty(sid)) {
            return;
        }

        // A logged-out user gets no request at all, even with a valid sid.
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (!userManager.isLogin()) {
            return;
        }

        NetService2 netService = ServiceManager.getOrCreate(NetService2.class);

        Sync1688CookieApi api = new Sync1688CookieApi();
        api.sid = sid;
        NetRequest request = new NetRequest(api, null);
        netService.executeAsync(request, new NetCallback() {
            @Override
            public void onResult(NetResult result) {
                try {
                    // A null result takes the else branch and is tracked with error "NODATA".
                    if (result != null && result.isApiSuccess()) {
                        // A successful call with no body ends quietly, without a tracking hit.
                        if (result.getBytedata() == null) {
                            return;
                        }
                        // If parsing fails, or yields something that makes the checks below throw,
                        // the catch at the end tracks the exception message.
                        JSONObject json = JSON.parseObject(result.getBytedata(), JSONObject.class);
                        Logger2.debug("cookie", "plant 1688 cookie");
                        if (!json.isEmpty() && json.get("data") != null) {
                            // If "data" is not an object or lacks "cookieList", cookieList is
                            // null, and nothing is set or flushed.
                            JSONArray cookieList = json.getJSONObject("data").getJSONArray("cookieList");
                            if (cookieList != null && !cookieList.isEmpty()) {
                                for (Object cookie : cookieList) {
                                    // Each element is turned into its string form before parsing,
                                    // so entries may be plain strings or JSON values, and they are
                                    // set in array order.
                                    CookieHelper.setCookie(CookieHelper.parseCookie(cookie.toString()));
                                }
                                // The flush runs once, after all cookies are set, and only when at
                                // least one cookie was present.
                                CookieSyncManager.getInstance().sync();
                            }
                        }
                    } else {
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("cookie");
                        builder.setControlName("sync_cookie_error");
                        // The error property is the result's error code, or "NODATA" when there
                        // was no result.
                        builder.putProperty("error", result == null ? "NODATA" : result.getErrCode());
                        builder.send2();
                    }
                } catch (Exception e) {
                    // e.getMessage() may be null, so the hit can carry an empty error value.
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("cookie");
                    builder.setControlName("sync_cookie_error");
                    builder.putProperty("error", e.getMessage());
                    builder.send2();
                }
            }
        });
    }
}
