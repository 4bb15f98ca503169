/*
 * Gives lazy singleton access to the current login session and to a secure key-value store.
 * Construction runs init, which keeps the context, tries to get a SecurityGuardManager and takes
 * the SessionManager. The getters read the session, or the member model parsed from its ext JSON,
 * and return null when either is missing. Writes go through putValue, which records the value in a
 * static in-memory map and, once the dynamic data store has been fetched lazily, also persists it
 * there; clearSession uses putValue to blank a fixed set of keys.
 */
package app.login.listener;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.platform.login.b2b.B2BMemberModel;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.login4android.session.SessionManager;

import app.cache.ProxyRegistry;

import java.util.HashMap;
import java.util.Map;

public class LoginSessionHolder {
    public Context context;
    public SecurityGuardManager securityGuard;
    public SessionManager session;
	public IDynamicDataStoreComponent dataStore;

    /**
     * Static, so it is shared by every instance; it keeps the raw value, including null.
     */
    public static Map<String,String> cache = new HashMap<>();

    /**
     * Synchronized on the class so concurrent first calls create only one instance, built from the
     * application held by ProxyRegistry.
     */
    public static synchronized LoginSessionHolder getInstance() {
        if (instance == null) {
            instance = new LoginSessionHolder(ProxyRegistry.getCommonProxy().getApplication());
        }
        return instance;
    }

    public static LoginSessionHolder instance;

    public LoginSessionHolder(ContextWrapper context) {
        init(context);
    }

    public final synchronized void init(ContextWrapper context){
        // A null context falls back to the registry's application, cast to ContextWrapper.
        if(context == null)
			context = (ContextWrapper) ProxyRegistry.getCommonProxy().getApplication();

		this.context = context;
		// Null if SecurityGuardManager.getInstance throws; initDataStore tries again later with
		// the kept context.
		this.securityGuard = this.obtainSecurityGuard(context);
        // The session is taken from DataProviderFactory's application context, not from the
        // context passed in.
        this.session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
    }

	/**
	 * A retry here uses the context kept by init.
	 */
	public final void initDataStore() {
		if(this.securityGuard == null) {
			this.securityGuard = this.obtainSecurityGuard(this.context);
		}

		// If the guard still cannot be obtained, dataStore stays null and the next putValue
		// retries.
		if(this.securityGuard != null) {
			this.dataStore = this.securityGuard.getDynamicDataStoreComp();
		}
	}
// user logic
	public void setWxToken(String ecode){
    	putValue("current_wx_token",ecode);
	}
    public String getEcode(){
		return this.session != null?this.session.getEcode():null;
    }

    public String getNick(){
		return this.session != null?this.session.getNick():null;
	}

	public String getSid() {
		return this.session != null?session.getSid():null;
	}

	public String getLoginToken() {
		return this.session != null?session.getLoginToken():null;
	}

	public String getUserId() {
		return this.session != null?session.getUserId():null;
	}


	public String getLoginId() {
		B2BMemberModel memberModel = this.getMemberModel();
		return memberModel != null?memberModel.getLoginId():null;
	}
	public String getMemberId() {
		B2BMemberModel memberModel = this.getMemberModel();
		return memberModel != null?memberModel.getMemberId():null;
	}

	public final synchronized void putValue(String key, String value) {
		// Null or empty keys are dropped entirely, neither cached nor stored.
		if(TextUtils.isEmpty(key)) {
			return;
		}

        // The cache gets the value before null is replaced; for example, clearSession leaves the
        // key mapped to null here while the store receives the string "null".
        cache.put(key,value);
		if(value == null) {
			value = "null";
		}

		if(this.dataStore == null) {
			this.initDataStore();
		}

		if(this.dataStore != null) {
			// Store failures are swallowed, so the cache may hold a value the store never
			// received.
			try {
				this.dataStore.putString(key, value);
			} catch (Exception e) {
			}
		}
	}

	public final SecurityGuardManager obtainSecurityGuard(Context context) {
		try {
			return SecurityGuardManager.getInstance(context);
		} catch (Exception e) {
			return null;
		}
	}

	public final B2BMemberModel getMemberModel() {
		if(this.session == null) {
			return null;
		} else {
			try {
				JSONObject extJson = JSON.parseObject(this.session.getExtJson());
				// Takes the entry under the "1688ext" key of the ext JSON and parses it as
				// B2BMemberModel; if that key is absent, toString throws and the catch returns
				// null.
				return extJson != null ? JSON.parseObject(extJson.get("1688ext").toString(), B2BMemberModel.class) : null;
			} catch (Exception e) {
				return null;
			}
		}
	}

    public void clearSession() {
		this.putValue("current_company", (String) null);
		this.putValue("current_ecode", (String)null);
		this.putValue("current_login_id", (String)null);
		this.putValue("current_member_id", (String)null);
		this.putValue("current_nick", (String)null);
		this.putValue("current_sid", (String)null);
		this.putValue("current_token", (String)null);
		this.putValue("current_user_id", (String)null);
		this.putValue("current_user_name", (String)null);
		this.putValue("generate_imsi", (String)null);
		this.putValue("generate_imei", (String)null);
		// The WeChat token key is blanked through setWxToken rather than directly.
		this.setWxToken((String)null);
	}

}
