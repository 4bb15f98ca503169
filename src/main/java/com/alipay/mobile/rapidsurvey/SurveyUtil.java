/*
 * Static helpers for the survey module: version-range checks against the host app's versionName,
 * RSA encryption of text under a Base64 public key, MD5 hex digests, URL query building, and
 * lookups of bar heights, network state and host identifiers. Most helpers reach the Android
 * context or the app data provider through the ColumbusService singleton, so that service must
 * already hold a context when they run. isTargetVersion combines isMinTarget and isMaxTarget,
 * which both rest on compareVersion, and getRsaKey returns one of the two built-in keys in the
 * Base64 form that encrypt takes. The only mutable shared state is the cached debuggable flag.
 */
package com.alipay.mobile.rapidsurvey;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.alipay.mobile.columbus.AppDataProvider;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ResourceResolver;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.rapidsurvey.behavior.Behavior;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorPath;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorType;
import com.alipay.mobile.rapidsurvey.behavior.MatchMode;
import com.alipay.mobile.rapidsurvey.behaviorquestion.BehaviorQuestion;
import com.alipay.mobile.rapidsurvey.question.Page;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class SurveyUtil {

    public static final String TAG = "[Questionnaire]SurveyUtil";

    // 线上环境默认 key
    public static final String RSA_KEY_ONLINE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZ6i9VNEGEaZaYE7XffA9XRj15cp/ZKhHYY43EEva8LIhCWi29EREaF4JjZVMwFpUAfrL+9gpA7NMQmaMRHbrz1KHe2Ho4HpUhEac8M9zUbNvaDKSlhx0lq/15TQP+57oQbfJ9oKKd+he4Yd6jpBI3UtGmwJyN/T1S0DQ0aXR8OQIDAQAB";
    // 日常环境默认 key
    public static final String RSA_KEY_DEV = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8H6Gp7XP6UvEQzvUgGnt9nPX4exn1aNlmeyloMl6g2rEggeTNMp7I3iLPzQDbt6yedCru971fducKc2DgF/y2CcwAdqaKdxm0dSI2Zs4QLNYbKwWJ65wkgUh8+TJBnk+PGTgoxZ2wzvhJyRGjGhsFvLmZkUYPPxAPSNfjB3+/4wIDAQAB";

    /**
     * Cache for isDebuggable: null until the first call fills it, then reused for every later call
     * in the process.
     */
    public static Boolean sIsDebuggable = null;

    /**
     * Turns a dotted version into a number by deleting every dot and parsing what remains, e.g.
     * "10.3.20" becomes 10320; null or empty input gives -1 without parsing.
     */
    public static long convertVersionNameToLongCode(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return -1;
        } else {
            long versionLong = -1;
            versionName = versionName.replace(".", "");
            versionLong = Long.parseLong(versionName);
            return versionLong;
        }
    }

    /*
     * 获取公钥对象
     */
    public static PublicKey getPublicKeyFromX509(String algorithm, String bysKey) throws Exception {
        // The key text is Base64 of DER-encoded X.509 public key data; decoding, parsing and
        // algorithm lookup failures all propagate to the caller as exceptions.
        byte[] decodedKey = Base64.decode(bysKey);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);
    }

    /**
     * Encrypts the UTF-8 bytes of content with RSA/ECB/PKCS1Padding in chunks, concatenates the
     * ciphertext blocks and returns them as Base64 text; any failure, including an unparsable key,
     * is logged and yields null.
     */
    public static String encrypt(String content, String key) {
        String ret = null;
        ByteArrayOutputStream out = null;
        try {
            PublicKey publicKey = getPublicKeyFromX509("RSA", key);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] input = content.getBytes("UTF-8");
            // Each chunk of up to getBlockSize bytes goes through its own doFinal call, so every
            // chunk becomes an independent ciphertext block and the output grows with the chunk
            // count.
            int blockSize = cipher.getBlockSize();
            out = new ByteArrayOutputStream();
            int offset = 0;
            while (offset < input.length) {
                int inputLen = (input.length - offset);
                if (inputLen > blockSize) {
                    inputLen = blockSize;
                }
                byte[] encryptedBlock = cipher.doFinal(input, offset, inputLen);
                out.write(encryptedBlock);
                // Advancing by the full block size also ends the loop after the last, shorter
                // chunk, because offset then passes input.length.
                offset += blockSize;
            }
            ret = new String(Base64.encode(out.toByteArray()));
        } catch (Exception e) {
            LogUtil.warn(TAG,e);
        } finally {
            // The in-memory stream is closed on success and failure alike; an IOException from
            // close is only logged and does not change the result.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.warn(TAG,e);
            }
        }
        return ret;
    }

    /**
     * Renders each byte as two lowercase hex digits; masking with 0xFF maps negative bytes to
     * 0..255, so (byte)-1 gives "ff", and 10 gives "a", padded to "0a".
     */
    public static String hex(byte[] bytes) {
        StringBuffer buffer  =  new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String m = Integer.toHexString(bytes[i] & 0xFF);
            if (m.length() == 1) {
                m = '0' + m;
            }
            buffer.append(m);
        }
        return buffer.toString();
    }
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; null, empty or
     * whitespace-only input throws IllegalArgumentException, while a digest or encoding error is
     * logged and returns null.
     */
    public static String md5Encrypt(String pwd) {
        if (pwd == null || "".equals(pwd.trim())) {
            throw new IllegalArgumentException("input is null");
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("md5");
                digest.update(pwd.getBytes("UTF8"));
                byte[] temp = digest.digest();
                return hex(temp);
            } catch (Exception e) {
                LogUtil.warn(TAG, e);
                return null;
            }
        }

    }

    /**
     * True when appMaxVersion is "MAX" in any letter case, or when the current version is strictly
     * below it; equal versions fail, e.g. "10.1" against "10.1" compares to 0 and returns false.
     */
    public static boolean isMaxTarget(String currentVersion, String appMaxVersion) {
        if ("MAX".equalsIgnoreCase(appMaxVersion)) { // 不用比较
            return true;
        }
        int maxTarget = compareVersion(currentVersion, appMaxVersion);
        return maxTarget == -1;
    }

    /**
     * True for "MIN" in any case, or when the current version is equal to or above the minimum, so
     * this lower bound is inclusive while the upper bound in isMaxTarget is exclusive.
     */
    public static boolean isMinTarget(String currentVersion, String appMinVersion) {
        if ("MIN".equalsIgnoreCase(appMinVersion)) { // 不用比较
            return true;
        }
        int miniTarget = compareVersion(currentVersion, appMinVersion);
        return miniTarget != -1;
    }

    /**
     * Returns 1, -1 or 0 by comparing dot-separated segments as integers; segments that are not
     * numbers make Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public static int compareVersion(String platformVersion, String appVersion) {
        String[] verA = platformVersion.split("\\.");
        String[] verB = appVersion.split("\\.");
        // Segments compare numerically, not as text: "10.2.5" against "10.10" ties on 10, then 2 <
        // 10 returns -1.
        for (int i = 0, len = Math.min(verA.length, verB.length); i < len; i++) {
            if (Integer.parseInt(verA[i]) > Integer.parseInt(verB[i])) {
                return 1;
            } else if (Integer.parseInt(verA[i]) < Integer.parseInt(verB[i])) {
                return -1;
            }
        }
        // After an equal common prefix the longer version wins only if one of its extra segments
        // is above zero, so "1.2.0" equals "1.2" while "1.2.1" is above it.
        if (verA.length > verB.length) {
            boolean biggerThanB = false;
            for (int i = verB.length; i < verA.length; i++) {
                if (Integer.parseInt(verA[i]) > 0) {
                    biggerThanB = true;
                    break;
                }
            }
            if (biggerThanB) {
                return 1;
            }
        } else if (verA.length < verB.length) {
            boolean lessThanB = false;
            for (int i = verA.length; i < verB.length; i++) {
                if (Integer.parseInt(verB[i]) > 0) {
                    lessThanB = true;
                    break;
                }
            }
            if (lessThanB) {
                return -1;
            }
        }

        return 0;
    }

    // 版本号是否匹配
    public static boolean isTargetVersion(String minTarget, String maxTarget) {
        // Missing bounds become the MIN/MAX sentinels so that side always passes; the host's
        // versionName must then lie in [min, max), and a failed package lookup logs a warning and
        // returns false.
        if (TextUtils.isEmpty(minTarget)) {
            minTarget = "MIN";
        }
        if (TextUtils.isEmpty(maxTarget)) {
            maxTarget = "MAX";
        }
        Context context = ColumbusService.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;

        String currentVersion = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            currentVersion = packInfo.versionName;
            if (isMinTarget(currentVersion, minTarget) && isMaxTarget(currentVersion, maxTarget)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warn(TAG, "版本号获取失败");
        }
        return false;
    }

    // 增加额外的query（参数）
    public static String addExternalQuerys(String url, Map<String, String> extParam) {
        // A null or empty map returns the url unchanged; otherwise each entry is appended as
        // &key=value in the map's iteration order, with keys and values written as given.
        if (extParam == null || extParam.isEmpty()) {
            return url;
        }
        Set<String> keySet = extParam.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(extParam.get(key));
        }
        // 判断是否已有query
        if (url.indexOf("?") > 0) {
            url += sb.toString();
        } else {
            // With no '?' past the first character the leading '&' is swapped for '?', so "page"
            // plus {a=1} gives "page?a=1", while "page?x=0" would give "page?x=0&a=1".
            url += sb.replace(0, 1, "?").toString();
        }
        return url;
    }

    // 增加设备信息
    public static String addDeviceInfo(String url, String problem, int questionType, String trigger) {
        // Only runs when the questionnaire singleton allows device-info upload; the survey key,
        // question type, network type, trigger and device info go into one JSON object, which is
        // URL-encoded as UTF-8 and appended as _survey_biz.
        if (!Questionnaire.getInstance().isUploadDeviceInfo) {
            return url;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", problem);
            jsonObject.put("questionType", questionType);
            jsonObject.put("network", NetworkUtil.getNetworkType());
            jsonObject.put("trigger", trigger);
            jsonObject.put("devInfo", Questionnaire.getInstance().getDeviceInfo());
            String devInfo = jsonObject.toString();
            String devInfoEncode = URLEncoder.encode(devInfo, "UTF-8");
            if (!TextUtils.isEmpty(devInfoEncode)) {
                String newUrl = url;
                // Separator choice follows the same '?' test as addExternalQuerys; any exception
                // on the way is logged and the original url is returned.
                newUrl += (url.indexOf("?") > 0 ? "&_survey_biz=" : "?_survey_biz=");
                newUrl += devInfoEncode;
                return newUrl;
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
        return url;
    }

    // 获取设备唯一 id
    public static String getUtdid() {
        // Falls back to an empty string when no app data provider is registered; otherwise the
        // provider's value is returned as is.
        AppDataProvider dataProvider = ColumbusService.getInstance().getAppDataProvider();
        String utdId = "";
        if (dataProvider != null) {
            utdId = dataProvider.getUtdid();
        }
        return utdId;
    }

    // 获取当前用户唯一 id
    public static String getCurrentUserId() {
        // Same provider lookup and empty-string fallback as getUtdid, for the current user id.
        AppDataProvider dataProvider = ColumbusService.getInstance().getAppDataProvider();
        String uid = "";
        if (dataProvider != null) {
            uid = dataProvider.getCurrentUserId();
        }
        return uid;
    }

    // 获取宿主 product id
    public static String getProductId() {
        // Same provider lookup and empty-string fallback as getUtdid, for the product id.
        AppDataProvider dataProvider = ColumbusService.getInstance().getAppDataProvider();
        String uid = "";
        if (dataProvider != null) {
            uid = dataProvider.getProductId();
        }
        return uid;
    }

    // 获取工程版本号
    public static String getProductVersion() {
        // Same provider lookup and empty-string fallback as getUtdid, for the product version.
        AppDataProvider dataProvider = ColumbusService.getInstance().getAppDataProvider();
        String uid = "";
        if (dataProvider != null) {
            uid = dataProvider.getProductVersion();
        }
        return uid;
    }

    // 网络是否可用
    public static boolean isNetworkConnected() {
        Context context = ColumbusService.getInstance().getApplicationContext();
        // Only an active network that reports itself connected counts; with no active network the
        // result is false.
        ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    // 像素转 dip
    public static int px2dip(float pxValue) {
        Context context = ColumbusService.getInstance().getApplicationContext();
        // Divides by display density and adds 0.5 before truncating, so values round half up, e.g.
        // 101 px at density 2.0 gives 50.5 + 0.5 = 51.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /*
     * 是否是支付宝环境
     */
    public static boolean isWallet() {
        String packageName = ColumbusService.getInstance().getApplicationContext().getPackageName();
        // Matches by prefix on the host package name, so any package whose name starts with that
        // prefix also counts; an empty name gives false.
        return !TextUtils.isEmpty(packageName) && packageName.startsWith("com.eg.android.AlipayGphone");
    }

    public static Resources getBundleResource() {
        return ResourceResolver.getBundleResource("android-phone-wallet-questionnaire");
    }
    public static int getNavigationHeight(Activity activity) {
        // Returns 0 when isNavigationBarShow sees no bar; otherwise reads the framework's
        // navigation_bar_height dimen, but only when the framework declares
        // config_showNavigationBar, leaving 0 if it does not.
        if (!isNavigationBarShow(activity)) {
            return 0;
        }
        int navigationHeight = 0;
        if(activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            int resourceId = activity.getResources().getIdentifier("navigation_bar_height","dimen", "android");
            navigationHeight = activity.getResources().getDimensionPixelSize(resourceId);
            LogUtil.info(TAG, "导航栏高度：" + navigationHeight);
        }
        return navigationHeight;
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the framework has no such dimen, in which case the height
        // stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen", "android");
        if(resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            LogUtil.info(TAG, "状态栏高度：" + statusBarHeight);
        }
        return statusBarHeight;
    }

    public static boolean isNavigationBarShow(Activity activity) {
        boolean show = false;
        // getRealSize needs API 17, so newer devices assume a bar when the full display height
        // differs from the usable height; older ones assume a bar only when the device has neither
        // a permanent menu key nor a back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            LogUtil.info(TAG, "查看导航栏是否显示 size y:" + size.y + ", resize y:" + realSize.y);
            show = realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Non-debuggable builds always get the online key; a debuggable build gets the development key
     * only when a gateway is configured and it starts with neither of the two listed gateway
     * prefixes.
     */
    public static String getRsaKey() {
        // 如果当前是debug包且设置了自定义网关地址才可使用日常环境的rsa公钥
        if (isDebuggable(ColumbusService.getInstance().getContext())) {
            String  gateway = ReadSettingServerUrl.getInstance().getGWFURL(ColumbusService.getInstance().getContext());
            // 未设置网关或是pre、online环境使用线上rsa公钥
            if (TextUtils.isEmpty(gateway) || gateway.startsWith("https://mobilegw.example/mgw.htm") || gateway.startsWith("https://mobilegwpre.example/mgw.htm")) {
                return RSA_KEY_ONLINE;
            }
            return RSA_KEY_DEV;
        }
        return RSA_KEY_ONLINE;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the host's ApplicationInfo on the first call and stores it in
     * sIsDebuggable; any error caches false, so later calls never retry the lookup.
     */
    public static boolean isDebuggable(Context context) {
        if (sIsDebuggable == null) {
            try {
                int bitPrivateFlags = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).flags;
                boolean ret = ApplicationInfo.FLAG_DEBUGGABLE == (bitPrivateFlags & ApplicationInfo.FLAG_DEBUGGABLE);
                sIsDebuggable = new Boolean(ret);
            } catch (Throwable e) {
                LogUtil.warn(TAG, "getMetaDataAppInfo", e);
                sIsDebuggable = new Boolean(false);
            }
        }
        return sIsDebuggable.booleanValue();
    }

    /**
     * Builds a fixed sample behavior question: debug on, a display time of 8000, an h5 target
     * page, full-screen container and a fuzzy-match behavior path.
     */
    public static BehaviorQuestion newTestTinyAppCloseQuestion() {
        BehaviorQuestion tinyAppCloseQuestion = new BehaviorQuestion("TinyAppCloseQuestionLite", 7);
        tinyAppCloseQuestion.debug = "true";
        tinyAppCloseQuestion.title = "子进程小程序关闭测试";
        tinyAppCloseQuestion.url = "https://survey.example/apps/test";
        Page page = new Page();
        page.type = "h5";
        page.name = "https://tinyapp.example/index.html#/pages/detail/index";
        tinyAppCloseQuestion.mTargetPage = page;
        tinyAppCloseQuestion.displayTime = 8000;
        tinyAppCloseQuestion.inviteType = "behavior_and_tiny_app_close";
        tinyAppCloseQuestion.containerType = "full_screen";
        // BehaviorPath start
        Behavior expectedBehavior = new Behavior();
        expectedBehavior.behaviorType = BehaviorType.click;
        expectedBehavior.action = "behavior.spm";
        expectedBehavior.value = "a1.b2.c3.d4";
        HashMap<String, Behavior> unexpectedBehaviors = new HashMap();
        // The single click behavior is keyed by its value in unexpectedBehaviors, while its action
        // string is the only entry in expectedEvents.
        unexpectedBehaviors.put(expectedBehavior.value, expectedBehavior);
        BehaviorPath behaviorPath = new BehaviorPath();
        behaviorPath.unexpectedBehaviors = unexpectedBehaviors;
        behaviorPath.matchMode = MatchMode.fuzzy;
        behaviorPath.expectedEvents = new HashSet<String>();
        behaviorPath.expectedEvents.add(expectedBehavior.action);
        tinyAppCloseQuestion.behaviorPath = behaviorPath;
        return tinyAppCloseQuestion;
    }

}
