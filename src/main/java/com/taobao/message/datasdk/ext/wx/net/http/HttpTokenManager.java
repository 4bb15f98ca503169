/*
 * Caches and persists per-account signing credentials: a key/token pair and a separate web token.
 * Each getter reads a static in-memory map first. On a miss it falls back to
 * WXSecurityStoreWrapper, under keys built from the account string. It returns the value only
 * while the stored absolute expiry is later than the ConfigManager time provider's timestamp;
 * otherwise it returns a placeholder (dumyKey with an empty token, or wrongWebToken).
 * parseAndSaveSignToken reads a JSON response, and the setters turn its expire seconds into an
 * absolute time, write the store, then reset the map to the single new entry. The maps are static,
 * so every instance shares them.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.WXSecurityStoreWrapper;
import com.taobao.message.kit.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class HttpTokenManager {

    public static final String WRONG_WEB_TOKEN = "wrongWebToken";
    /**
     * After any setSignKeyAndToken call this map holds only one entry, because that call clears
     * it; other accounts are reloaded from the store on demand.
     */
    public static final Map<String, SignKeyToken> signKeyValueMap = new HashMap<String, SignKeyToken>();
    public static final Map<String, WxWebToken> wxWebTokenMap = new HashMap<>();
    public static final Map<String, WuanTuWebToken> wantuWebTokenMap = new HashMap<>();
    public static final Map<String, WanTuTranscodeToken> wantuTranscodeTokenMap = new HashMap<>();

    public static final Map<String, BucToken> sBucToken = new HashMap<>();

    public static HttpTokenManager instance = new HttpTokenManager();

    public static HttpTokenManager getInstance() {
        return instance;
    }

    public String TAG = "HttpTokenManager";

    /**
     * 获取 key 和 token
     */
    public String[] getSignKeyAndToken(String accountType) {
        // A null or empty accountType skips the lookup and returns the placeholder pair.
        if (!TextUtils.isEmpty(accountType)) {
            SignKeyToken keyToken;
            String uniqKey;
            String token;
            long expire;
            keyToken = signKeyValueMap.get(accountType);
            if (keyToken != null) {
                uniqKey = keyToken.getUniqKey();
                token = keyToken.getToken();
                expire = keyToken.getExpire();
            } else {
                uniqKey = WXSecurityStoreWrapper.getString(accountType + "_uniqKey");
                token = WXSecurityStoreWrapper.getString(accountType + "_uniqToken");
                expire = WXSecurityStoreWrapper.getLong(accountType + "_expire");
                // Key and token must both be non-empty to be cached. Otherwise the placeholders
                // are used, so even if the stored expiry lies ahead the caller gets dumyKey with
                // an empty token.
                if (!TextUtils.isEmpty(uniqKey) && !TextUtils.isEmpty(token)) {
                    keyToken = new SignKeyToken();
                    keyToken.setUniqKey(uniqKey);
                    keyToken.setToken(token);
                    keyToken.setExpire(expire);
                    signKeyValueMap.put(accountType, keyToken);
                } else {
                    uniqKey = "dumyKey";
                    token = "";
                }
            }
            long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            // The comparison is strict: when currentTime equals expire, the token already counts
            // as expired. A cached entry stays in the map after it expires, until the next
            // setSignKeyAndToken.
            if (currentTime < expire) { //token 未过期
                return new String[]{uniqKey, token};
            }
        }

        return new String[]{"dumyKey", ""}; //过期，返回这个的话，那么该请求不用签名上传
    }


    /**
     * expire is an absolute timestamp that setSignKeyAndToken computes as the provider's current
     * timestamp plus the expire seconds times 1000.
     */
    public static class SignKeyToken {
        public long expire;
        public String uniqKey;
        public String token;

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }


    }

    /**
     * Same layout as SignKeyToken minus the key; expire is the absolute value set by
     * setWxWebToken.
     */
    public static class WxWebToken {
        public String token;
        public long expire;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }
    }

    public static class WuanTuWebToken {
        public String token;
        public long expire;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }
    }

    public static class WanTuTranscodeToken {
        public String token;
        public long expire;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }
    }

    public static class BucToken {
        public String uniqKey;
        public String token;
        public long expire;

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }
    }

    /**
     * 获取 wx web token
     */
    public String getWxWebToken(String accountType) {
        if (!TextUtils.isEmpty(accountType)) {
            WxWebToken wxWebToken;
            String wxWebTokenStr;
            long expire;
            wxWebToken = wxWebTokenMap.get(accountType);

            if (wxWebToken != null) {
                wxWebTokenStr = wxWebToken.getToken();
                expire = wxWebToken.getExpire();
            } else {
                wxWebTokenStr = WXSecurityStoreWrapper.getString(accountType + "_wxwebtoken");
                expire = WXSecurityStoreWrapper.getLong(accountType + "_wxwebtoken_expire");
                if (!TextUtils.isEmpty(wxWebTokenStr)) {
                    wxWebToken = new WxWebToken();
                    wxWebToken.setToken(wxWebTokenStr);
                    wxWebToken.setExpire(expire);
                    wxWebTokenMap.put(accountType, wxWebToken);

                } else {
                    // With no stored token the placeholder is chosen, and the method returns
                    // WRONG_WEB_TOKEN whether or not the stored expiry has passed.
                    wxWebTokenStr = WRONG_WEB_TOKEN;
                }
            }
            long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            // HttpRequestGet.execute recognises WRONG_WEB_TOKEN in a query string and answers with
            // the 410 body instead of sending the request.
            if (currentTime < expire) {
                return wxWebTokenStr;
            }
        }

        return WRONG_WEB_TOKEN; //过期，返回这个的话，那么该请求不用签名上传
    }

    /**
     * Stores the tokens under currentUserId as the account. A body with wx_web_token is saved as a
     * web token even if uniqkey and token are also present, and a body with neither form is
     * ignored.
     */
    public void parseAndSaveSignToken(String currentUserId, String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(body);

            if (jsonObject.containsKey("wx_web_token")) {
                String wxWebToken = jsonObject.getString("wx_web_token");
                // getIntValue gives 0 when expire is absent, which sets the expiry to the current
                // timestamp, so the saved token already reads as expired.
                int expire = jsonObject.getIntValue("expire");
                getInstance().setWxWebToken(currentUserId, wxWebToken, expire);
            } else if (jsonObject.containsKey("uniqkey") && jsonObject.containsKey("token")) {
                String uniqKey = jsonObject.getString("uniqkey");
                String token = jsonObject.getString("token");
                int expire = jsonObject.getIntValue("expire");
                setSignKeyAndToken(currentUserId, uniqKey, token, expire);
            }
        } catch (Throwable e) {
            WxLog.e(TAG, "parseAndSaveSignToken:", e);
        }
    }

    /**
     * 保存签名密钥key和token
     */
    public void setSignKeyAndToken(String accountType, String uniqKey, String token, int expire) {
        if (!TextUtils.isEmpty(accountType)) {
            long expireTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            // expire is in seconds: with expire 7200 and a current timestamp of 1,000,000,
            // expireTime becomes 8,200,000. The multiplication is done in int, so only values up
            // to 2,147,483 seconds stay exact.
            expireTime += (expire * 1000);
            // The store is written before the map is touched, so a later cache miss for this
            // account reads back the same values.
            WXSecurityStoreWrapper.putString(accountType + "_uniqKey", uniqKey);
            WXSecurityStoreWrapper.putString(accountType + "_uniqToken", token);
            WXSecurityStoreWrapper.putLong(accountType + "_expire", expireTime);
            // Clearing drops every other account's cached entry, leaving only this account in
            // memory.
            signKeyValueMap.clear();
            SignKeyToken signKeyToken = new SignKeyToken();
            signKeyToken.setUniqKey(uniqKey);
            signKeyToken.setToken(token);
            signKeyToken.setExpire(expireTime);
            signKeyValueMap.put(accountType, signKeyToken);
        }
    }

    public void setWxWebToken(String accountType, String wxWebToken, int expire) {
        if (!TextUtils.isEmpty(accountType)) {
            long expireTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            expireTime += (expire * 1000);
            WXSecurityStoreWrapper.putString(accountType + "_wxwebtoken", wxWebToken);
            WXSecurityStoreWrapper.putLong(accountType + "_wxwebtoken_expire", expireTime);
            // As with the sign-key map, only the latest account stays cached, and other accounts
            // fall back to the store.
            wxWebTokenMap.clear();
            WxWebToken webToken = new WxWebToken();
            webToken.setToken(wxWebToken);
            webToken.setExpire(expireTime);
            wxWebTokenMap.put(accountType, webToken);
        }
    }
}
