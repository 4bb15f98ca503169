/*
 * Decides how a url handed over from a web page is handled, and rewrites web urls before
 * navigation. actionToUrl is the entry point: it sends tel, geo, mailto, sms and two app-specific
 * schemes to system intents, and it passes http and https links through disposeUrlByNav and
 * convertUrlToWingWeb before opening them with the navigation service. Three JSON arrays of host
 * names drive isProduct, isNative and isBlackTitle; init loads them from NavBridge, and the
 * bundled asset serves as a fallback. urlMap holds fixed path rewrites, and one lazily created
 * shared instance carries this state.
 */
package com.alibaba.wireless.windvane.intercepter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.buyer.BuyerEnterConfig;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.service2.Services;
import app.tracking2.PageTracker;
import d.c.f.nav.NavBridge;
import d.c.f.nav.asset.AssetReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlConfig {
    /**
     * Page name used for the tracking events sent when an intent fails to start.
     */
    public static final String Page = "UrlConfig";

    public static UrlConfig instance;

    /**
     * These keys serve both for the NavBridge lookups in init and as field names inside the asset
     * JSON object.
     */
    public final String WING_PRODUCT_URL = "wing_product_url";
    public final String NATIVE_PRODUCT_URL = "native_product_url";
    public final String TITLE_BLACK_LIST = "title_black_url";
    /**
     * Asset name read by initConfigFromAssert when the lazy loaders still find a host list null or
     * empty.
     */
    public final String LOCAL_CONFIG_FILE = "wingwebproduct";

    /**
     * Host prefix that convertUrl puts in place of a product host. Its trailing slash turns the
     * product key into the first path segment. It is static and not final, so other code can
     * change it.
     */
    public static String WING_WEB_ONLINE_HOST = "h5.m.1688.com/";
    public final String RELOAD_WITHOUT_OPEN_PAGE = "";
    /**
     * Strings checked by exact host match: this one in isProduct, the next in isNative, and the
     * third in isBlackTitle, whose entries also act as regular expressions. Any of them may be
     * null, and every reader checks for that.
     */
    public JSONArray mWingUrlArray;
    public JSONArray mNativeUrlArray;
    public JSONArray mBlackTitleArray;


    /**
     * Returns false, so fixHttpSchema completes scheme-relative urls with http.
     */
    private boolean isTransferToHttps(){
        return false;
    }

    public static synchronized UrlConfig getInstance() {
        if (null == instance) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * Initialized as a field, which happens before the constructor runs init, so the puts there
     * find a map. convertUrlToWingWeb applies the first entry whose key occurs in a url.
     */
    public Map<String, String> urlMap = new HashMap<String, String>();

    public UrlConfig() {
        init();
    }

    /**
     * Reloads all three arrays from NavBridge, replacing earlier contents, including hosts added
     * by addNativeUrl. It also re-puts the fixed urlMap entries, which only overwrites equal keys.
     * The lazy checks call it again whenever their array is null or empty.
     */
    public void init() {
        mWingUrlArray = JSON.parseArray(NavBridge.getChannel(WING_PRODUCT_URL));
        mNativeUrlArray = JSON.parseArray(NavBridge.getDeviceId(NATIVE_PRODUCT_URL));
        mBlackTitleArray = JSON.parseArray(NavBridge.getSourceName(TITLE_BLACK_LIST));
        urlMap.put("yuan4lst.m.1688.com/page/index.html", "h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html");
        urlMap.put("yuan4lst.m.1688.com/page/videoList.html", "h5.m.taobao.com/app/yuanzhenxuan/pages/videoList/index.html");
        urlMap.put("lst.m.1688.com/page/myinfo.html", "8.1688.com/wap/mine/retailerInfoData.htm");
        urlMap.put("lst.m.1688.com/page/about.html", "8.1688.com/page/wap/about.html");
        urlMap.put("lst.m.1688.com/page/redPackets.html", "supplier.caigou.1688.com/purchase/wap/redpacket/redPacketList.htm");
        urlMap.put("lst.m.1688.com/page/oftenBuyList.html", "8.1688.com/wap/favoriteList.htm");
        urlMap.put("lst.m.1688.com/page/register.html", "8.1688.com/wap/buyer/enrollSign.htm");
        urlMap.put("lst.m.1688.com/page/basicOfferList.html", "8.1688.com/wap/buyer/landing.htm");
        urlMap.put("lst.m.1688.com/page/noPermission.html", "8.1688.com/wap/buyer/noPermission.htm");
        urlMap.put("lst.m.1688.com/page/convenience.html", "8.1688.com/wap/mine/convenience.htm");
        urlMap.put("lst.m.1688.com/page/indexLP.html", "8.1688.com/wap/secondary.htm");
        urlMap.put("lst.m.1688.com/page/coudan.html", "8.1688.com/wap/coudan.htm");
    }

    /**
     * webview跳转
     */
    public boolean actionToUrl(Context context, IWVWebView webView, String urlFromWing) {

        // A null or empty url, or one with no recognized scheme, falls through to the final return
        // true without doing anything.
        if (urlFromWing != null && !urlFromWing.isEmpty()) {

            // 拨打电话
            if (urlFromWing.startsWith("tel:")) {
                // When starting an intent fails, the exception message is tracked and the checks
                // go on. The prefixes exclude one another, so none of the later checks match and
                // the method still returns true.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//解决Caused by: android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
                    intent.setData(Uri.parse(urlFromWing));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    PageTracker.EventBuilder event = PageTracker.event(Page);
                    event.put("exception", e.getMessage());
                    event.send();
                }
            }

            // 导航
            if (urlFromWing.startsWith("geo:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(urlFromWing));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    PageTracker.EventBuilder event = PageTracker.event(Page);
                    event.put("exception", e.getMessage());
                    event.send();
                }
            }

            if (urlFromWing.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(urlFromWing));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    PageTracker.EventBuilder event = PageTracker.event(Page);
                    event.put("exception", e.getMessage());
                    event.send();
                }
            }

            // 发短信
            if (urlFromWing.startsWith("sms:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Without a query, everything after the four-character sms: prefix is the
                    // recipient. With a query, the recipient is only the part before the '?'.
                    int querystring = urlFromWing.indexOf('?');

                    if (querystring == -1) {
                        String smsTo = urlFromWing.substring(4);
                        intent.setData(Uri.parse("sms:" + smsTo));
                        intent.putExtra("address", smsTo);
                        intent.setType("vnd.android-dir/mms-sms");
                        context.startActivity(intent);
                    } else {
                        String smsTo = urlFromWing.substring(4, querystring);
                        String query = Uri.parse(urlFromWing).getQuery();
                        // The body is read only when the query starts with body=, and everything
                        // after those five characters is taken as is; for sms:123?body=hi, the
                        // recipient is 123 and the body is hi.
                        if (query != null && query.startsWith("body=")) {
                            String body = query.substring(5);
                            intent.putExtra("sms_body", body);
                        }
                        intent.setData(Uri.parse("sms:" + smsTo));
                        intent.putExtra("address", smsTo);
                        intent.setType("vnd.android-dir/mms-sms");
                        context.startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    PageTracker.EventBuilder event = PageTracker.event(Page);
                    event.put("exception", e.getMessage());
                    event.send();
                }
            }

            //其他协议
            if (urlFromWing.startsWith("alipays") || urlFromWing.startsWith("taobao")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(urlFromWing));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    PageTracker.EventBuilder event = PageTracker.event(Page);
                    event.put("exception", e.getMessage());
                    event.send();
                }
            }

            // Web links go through the rewrite and navigation steps unless isReloadUrl matches, in
            // which case the method returns false and opens nothing.
            if (urlFromWing.startsWith("http://") || urlFromWing.startsWith("https://")) {
                if (!getInstance().isReloadUrl(urlFromWing)) {
                    // disposeUrlByNav returns its input unchanged, so the scheme check below keeps
                    // it; the check only matters if the method ever returns something other than a
                    // web link.
                    final String navUrl = getInstance().disposeUrlByNav(urlFromWing);
                    if (navUrl.startsWith("http://") || navUrl.startsWith("https://")) {
                        urlFromWing = navUrl;
                    }
                    urlFromWing = getInstance().convertUrlToWingWeb(urlFromWing);
                    if(!TextUtils.isEmpty(urlFromWing)){
                        // When the rewritten url starts with one fixed QR-code check page and the
                        // context is an Activity, that activity is finished before navigation.
                        // Other contexts are left alone.
                        if(urlFromWing.startsWith("https://login.m.taobao.com/qrcodeCheck.htm")){
                            if(null != context){
                                if(context instanceof Activity){
                                    Activity activity = (Activity) context;
                                    activity.finish();
                                }
                            }
                        }
                    }

                    Uri uri = Uri.parse(urlFromWing);
                    Services.getNavigationService().openUri(context, uri);
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * True for a fixed set of url prefixes, for the landing url from BuyerEnterConfig, and for any
     * non-empty prefix in the online switch redirect_h5_url_list, read as a JSON array of strings.
     * A switch value that fails to parse, or that is empty, adds no prefixes.
     */
    private boolean isReloadUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        // The landing url is tried both on the url as given and with a doubled slash after one
        // fixed host collapsed to one, so a link written with // after that host still matches.
        if (url != null && (url.startsWith("https://h5.m.1688.com/lst/page/index.html")
                || url.replace("https://8.1688.com//", "https://8.1688.com/").startsWith(BuyerEnterConfig.get().getLandingUrl())
                || url.startsWith(BuyerEnterConfig.get().getLandingUrl())
                || url.startsWith("https://m.1688.com/pass.html?done=https%3A%2F%2F8.1688.com%2F%2Fwap%2Fbuyer%2Flanding.htm")
                || url.startsWith("https://8.1688.com/wap/buyer/noPermission.htm")
                || url.startsWith("https://rongzi.taobao.com/n/m/credit-lst-v2/apply.htm")
                || url.startsWith("https://rongzi.taobao.com/n/lst/akey/enter.htm")
                || url.startsWith("https://rongzi.taobao.com/n/lst/akey/apply.htm"))
                ) {
            return true;
        }

        JSONArray array = null;
        try {
            array = JSON.parseArray(OnlineSwitch.get("redirect_h5_url_list").getValue());
        } catch (Exception e) {
        }

        if (array == null || array.size() == 0) {
            return false;
        }

        for (int i = 0; i < array.size(); i++) {
            String uri = array.getString(i);
            // Empty entries are skipped, since every url starts with the empty string.
            if (!TextUtils.isEmpty(uri) && url.startsWith(uri)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends the given hosts to the native list after the lazy load. A null list adds nothing,
     * and any later init call drops the added hosts again.
     */
    public void addNativeUrl(List<String> nativeList) {
        // Lazy load shared by the host checks: NavBridge is tried first through init, then the
        // bundled asset if the array is still null or empty.
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            initConfigFromAssert();
        }

        if (nativeList != null && mNativeUrlArray != null) {
            mNativeUrlArray.addAll(nativeList);
        }

    }

    /**
     * True only when the url's host exactly equals an entry of the product list; an empty url
     * gives false.
     */
    public boolean isProduct(String url) {
        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            init();
        }

        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            initConfigFromAssert();
        }
        if (!TextUtils.isEmpty(url) && mWingUrlArray != null) {
            String urlHost = Uri.parse(url).getHost();
            return mWingUrlArray.contains(urlHost);
        }
        return false;
    }

    /**
     * Unlike the other checks, this reloads only the black list from NavBridge and has no asset
     * fallback.
     */
    public boolean isBlackTitle(String url) {
        if (mBlackTitleArray == null || mBlackTitleArray.size() == 0) {
            mBlackTitleArray = JSON.parseArray(NavBridge.getSourceName(TITLE_BLACK_LIST));
        }

        if (!TextUtils.isEmpty(url) && mBlackTitleArray != null) {
            String urlHost = Uri.parse(url).getHost();
            boolean ret = mBlackTitleArray.contains(urlHost);
            // 黑名单项也可作为正则匹配不带参数的url
            ret = ret || isBlackUrl(url);
            return ret;
        }
        return false;
    }

    /**
     * Strips the query but keeps any fragment, then tests the rest against each entry with
     * String.matches, which must match the whole string. For a.b/c?x=1, only a.b/c is tested, and
     * a dot in an entry matches any character.
     */
    private boolean isBlackUrl(String url) {
        String subUrlBack = url;
        if (url.indexOf('?') != -1) {
            subUrlBack = url.substring(0, url.indexOf('?'));
        }
        if (mBlackTitleArray != null && !TextUtils.isEmpty(subUrlBack)) {
            for (int i = 0; i < mBlackTitleArray.size(); i++) {
                if (subUrlBack.matches(mBlackTitleArray.getString(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isNative(String url) {
        // Two order-list paths count as native on any host containing them, regardless of the
        // configured list.
        if (url != null && url.contains("//h5.m.1688.com/lst/page/orderList.htm")) {
            return true;
        }
        if (url != null && url.contains("//lst.m.1688.com/page/orderList.html")) {
            return true;
        }

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            initConfigFromAssert();
        }

        if (!TextUtils.isEmpty(url) && mNativeUrlArray != null) {
            String urlHost = Uri.parse(url).getHost();
            return mNativeUrlArray.contains(urlHost);
        }
        return false;
    }

    /**
     * Reads the asset as a JSON object with the same three keys and replaces all three arrays. If
     * reading or parsing throws, the stack trace is printed; arrays assigned before the failure
     * keep their new values, and the rest stay as they were.
     */
    private void initConfigFromAssert() {
        String configStr = AssetReader.readAsset(LOCAL_CONFIG_FILE);

        try {
            JSONObject obj = JSON.parseObject(configStr);
            mWingUrlArray = JSON.parseArray(obj.getString(WING_PRODUCT_URL));
            mNativeUrlArray = JSON.parseArray(obj.getString(NATIVE_PRODUCT_URL));
            mBlackTitleArray = JSON.parseArray(obj.getString(TITLE_BLACK_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 先按urlMap替换已知页面，否则对产品域名的url改写域名。
     */
    public String convertUrlToWingWeb(String originUrl) {
        // Entries are tried in HashMap order, which is unspecified. Only the first key found is
        // applied, and all of its occurrences are replaced. A url matching no key is rewritten
        // only when its host is a product host.
        Iterator iter = urlMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            if (originUrl.contains(key)) {
                return originUrl.replace(key, val);
            }
        }
        if (isProduct(originUrl)) {
            return convertUrl(originUrl);
        }
        return originUrl;
    }

    /**
     * Records the url through NavBridge.track and returns it unchanged.
     */
    public String disposeUrlByNav(String url) {
        NavBridge.track(url);
        return url;
    }

    /**
     * Replaces the first occurrence of the host with WING_WEB_ONLINE_HOST followed by the host's
     * first label, so for host shop.x.y and path /p, the path becomes shop/p under the new host.
     * Pattern.quote keeps the host's dots literal, and quoteReplacement keeps any $ or backslash
     * in the replacement literal.
     */
    public String convertUrl(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            Uri uri = Uri.parse(originUrl);
            String scheme = uri.getScheme();
            originUrl = originUrl.replaceFirst(Pattern.quote(uri.getHost()), Matcher.quoteReplacement(WING_WEB_ONLINE_HOST + getProductKey(originUrl)));
            originUrl = fixHttpSchema(originUrl);
        }
        return originUrl;
    }

    public String convertUrlForWingWeb(String originUrl) {
        Uri uri = Uri.parse(originUrl);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        return originUrl;
    }

    /**
     * 提供url转https功能，切换开关即可生效。
     */
    public String fixHttpSchema(String url) {
        if (url == null) {
            return null;
        }
        boolean dataUseHttps = isTransferToHttps();
        // Only urls starting with // get a scheme: with the switch off, //x/p gets http:
        // prepended. Urls that already have a scheme pass through, and null is returned as null.
        if (url.startsWith("//")) {
            if (dataUseHttps) {
                url = "https:" + url;
            } else {
                url = "http:" + url;
            }
        }
        return url;
    }

    public String getProductKey(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            Uri uri = Uri.parse(originUrl);
            String host = uri.getHost();
            // Takes the host's first dot-separated label, so shop.x.y gives shop and a host
            // without dots is returned whole. An empty url gives null.
            return host.split("\\.")[0];//若有变动，规则请同步修改。
        }
        return null;
    }


}
