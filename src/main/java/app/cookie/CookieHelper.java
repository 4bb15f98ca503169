/*
 * Writes login-related cookies (session id, area code, auth flag, an ecode value and a device
 * string) for the two main domains and for extra whitelisted domains. Each cookie is built by
 * buildCookie with path "/" and handed to CookieWriter. injectAllCookies runs the shop, user and
 * ecode injectors in that order, flushes the WebView cookie store, then passes the session id to
 * CookieSync. registerLoginCookieSync ties injectAllCookies to each login outcome and re-runs
 * injectUserCookies on some status events, so cookies follow login changes.
 */
package app.cookie;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.cookie.Cookie;
import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import d.c.f.config.EnvironmentConfig;
import app.util3.AppContext;
import app.event2.EventBus2;
import app.log.LogConfig;
import app.log.Logger2;
import app.login.listener.LoginListener;
import app.login.listener.LoginSessionHolder;
import app.nav.router.RouteRegistry;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.tracking2.PageTracker;

/**
 * Utilities for injecting cookie related to app login.
 */
public class CookieHelper {

	/**
	 * Runs only while LogConfig.isEnabled() is true; a null ecode is written as an empty string
	 * rather than skipped.
	 */
	public static void injectEcodeCookie() {
		if (LogConfig.isEnabled()) {
			Cookie ecodeCookie = buildCookie(".1688.com", "ecode", LoginSessionHolder.getInstance().getEcode() != null ? LoginSessionHolder.getInstance().getEcode() : "");
			CookieWriter.setCookie(ecodeCookie);
		}
	}

	/**
	 * Inject session, area code, auth and device info cookies of the current user
	 */
	public static void injectUserCookies() {
		// info is dereferenced below without a null check, so the user manager must return
		// non-null user info here.
		UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
		UserInfo info = userManager.getUserInfo();
		// Session cookies are written only when a sid exists; with no sid, this method writes no
		// session cookie.
		if (LoginSessionHolder.getInstance().getSid() != null) {
			Cookie sessionCookie = buildCookie(".1688.com", "_wap_session_id_", LoginSessionHolder.getInstance().getSid());
			CookieWriter.setCookie(sessionCookie);

			sessionCookie = buildCookie(".taobao.com", "_wap_session_id_", LoginSessionHolder.getInstance().getSid());
			CookieWriter.setCookie(sessionCookie);
		}

		if (info.getAddressCodePath() != null) {
			// The address code path is wrapped in double quotes, e.g. a path abc becomes the value
			// "abc".
			Cookie areaCodeCookie = buildCookie(".taobao.com", "area_code", "\"" + info.getAddressCodePath() + "\"");
			CookieWriter.setCookie(areaCodeCookie);

			areaCodeCookie = buildCookie(".1688.com", "area_code", "\"" + info.getAddressCodePath() + "\"");
			CookieWriter.setCookie(areaCodeCookie);
		}
		// lstAuth is a boxed Boolean: null writes no cookie, otherwise the value is the string
		// true or false.
		if (info.lstAuth != null) {
			Cookie lstAuthCookie = buildCookie(".taobao.com", "lst_auth", Boolean.toString(info.lstAuth));
			CookieWriter.setCookie(lstAuthCookie);
			lstAuthCookie = buildCookie(".1688.com", "lst_auth", Boolean.toString(info.lstAuth));
			CookieWriter.setCookie(lstAuthCookie);
		}
		// The device cookie is written on every call, even without a sid, but only for one of the
		// two main domains.
		CookieWriter.setCookie(buildCookie(".1688.com", "_app_extra", getDeviceInfo()));
	}

	/**
	 * Inject session and device info cookies into the white list domains
	 * other than the two main domains.
	 */
	public static void injectShopCookies() {
		String[] domains = RouteRegistry.getWhiteDomains();
		if (domains == null) {
			return;
		}
		for (String domain : domains) {
			// Empty entries and any entry containing either main domain are skipped, because
			// injectUserCookies already covers those.
			if (TextUtils.isEmpty(domain) || domain.contains(".1688.com") || domain.contains(".taobao.com")) {
				continue;
			}
			// Unlike in injectUserCookies, the device cookie here also depends on the sid, so
			// without a sid the extra domains get nothing.
			if (LoginSessionHolder.getInstance().getSid() != null) {
				CookieWriter.setCookie(buildCookie(domain, "_wap_session_id_", LoginSessionHolder.getInstance().getSid()));
				CookieWriter.setCookie(buildCookie(domain, "_app_extra", getDeviceInfo()));
			}
		}
	}

	/**
	 * Clear cookies of webview
	 */
	public static void clearCookies() {
		// Failures are reported as a custom tracking hit and swallowed, so callers never see an
		// exception.
		try {
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			PageTracker.HitBuilder builder = PageTracker.newCustomHit("cookie");
			builder.setControlName("cookie_exception");
			builder.putProperty("clear exception", e.toString());
			builder.send2();
		}
	}

	/**
	 * Register a login callback and a login state subscription so that cookies
	 * are injected again when the login state changes
	 */
	public static void registerLoginCookieSync() {
		UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
		// Without a user manager, neither the login callback nor the status subscription is
		// registered.
		if (userManager == null) {
			return;
		}
		// All four outcomes, including failure and cancel, re-run the full injection, so cookies
		// match whatever session state remains.
		userManager.addLoginCallback(new LoginListener() {
			@Override
			public void onUnknown() {
				injectAllCookies();
			}

			@Override
			public void onFail() {
				injectAllCookies();
			}

			@Override
			public void cancel() {
				injectAllCookies();
			}

			@Override
			public void success() {
				injectAllCookies();
			}

			@Override
			public boolean isOneShot() {
				return false;
			}
		});
		EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
			@Override
			public void onNext(IntValue value) {
				// Only status values 2 and 5 trigger work, and only the user cookies are
				// re-injected: no shop or ecode cookies and no flush.
				if (value.value == 2 || value.value == 5) {
					super.onNext(value);
					injectUserCookies();
				}
			}
		});
	}

	/**
	 * Inject all cookies and flush them to the webview cookie store
	 */
	public static synchronized void injectAllCookies() {
		// synchronized stops concurrent triggers from interleaving their writes; the log shows ***
		// or null, so the sid itself is never logged.
		Logger2.trace("login", "inject cookie using sid:" + (LoginSessionHolder.getInstance().getSid() != null ? "***" : null));
		injectShopCookies();
		injectUserCookies();
		injectEcodeCookie();
		// API 21+ uses CookieManager.flush. Older versions sync through CookieSyncManager, and if
		// getInstance throws (for example, because createInstance never ran), a manager is created
		// from the application context and synced before the failure is tracked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				CookieManager.getInstance().flush();
			} catch (Exception e) {
				PageTracker.HitBuilder builder = PageTracker.newCustomHit("cookie");
				builder.setControlName("injectorCookie");
				builder.putProperty("exception", Logger2.stackTraceOf(e));
				builder.send2();
			}
		} else {
			try{
				CookieSyncManager.getInstance().sync();
			} catch(Exception ex) {
				CookieSyncManager.createInstance(AppContext.getApplication()).sync();
				PageTracker.HitBuilder builder = PageTracker.newCustomHit("cookie");
				builder.setControlName("cookie_exception");
				builder.putProperty("exception", ex.toString());
				builder.send2();
			}
		}
		// Runs after the flush whether or not a sid exists; a null sid is passed on as is.
		CookieSync.syncCookie(LoginSessionHolder.getInstance().getSid());
	}

	/**
	 * Builds a cookie for the given domain with path "/".
	 */
	public static Cookie buildCookie(String domain, String name, String value) {
		Cookie cookie = new Cookie();
		cookie.domain = domain;
		cookie.path = "/";
		cookie.name =  name;
		cookie.value = value;
		// Expiry is the call time in milliseconds plus a fixed offset, so it is measured from when
		// the cookie is built.
		cookie.expires = System.currentTimeMillis() + 1471228928;
		return cookie;
	}

	/**
	 * Value of the _app_extra cookie: device UUID followed by fixed platform and app info.
	 */
	public static String getDeviceInfo() {
		// Example value: <uuid>|Android|19997|5.0.0, where only the UUID part varies between
		// devices.
		return new StringBuffer().append(ServiceManager.get(EnvironmentConfig.class).getDeviceUUIDString(AppContext.getApplication())).append("|Android").append("|19997").append("|5.0.0").toString();
	}

	public static void setCookie(Cookie cookie) {
		CookieWriter.setCookie(cookie);
	}

	/**
	 * A cookie as the sync API sends it: a JSON object with the cookie's fields.
	 */
	public static Cookie parseCookie(String json) {
		return JSON.parseObject(json, Cookie.class);
	}
}
