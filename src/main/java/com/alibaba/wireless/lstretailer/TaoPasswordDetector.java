/*
 * Looks for a share password in the clipboard or, failing that, in a QR code in the newest gallery
 * image, and opens an in-app page for a recognised one. detectClipboard reads clipboard text and
 * hands it to processContent. When that declines, detectLatestImage queries the media store,
 * decodes a code, resolves its short code over the network and feeds the recovered password back
 * into processContent as type "img". processContent filters by a remotely configured regex, skips
 * content seen before and checks it on an IO thread; on a hit it clears the clipboard and asks the
 * password controller for details, which launchPasswordPage turns into a routed intent. Static
 * fields hold the last content per type, the running text and image subscriptions, and a flag that
 * stops overlapping media-store queries.
 */
package com.alibaba.wireless.lstretailer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.get.TaoPasswordController;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;

import app.ui.AddressManager;
import app.nav.NavRouter;
import app.service2.Services;
import app.scan.QrCodeApi;
import app.service3.ServiceManager;
import app.login.listener.LoginSessionHolder;
import app.tracking2.PageTracker;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.account.UserManager;
import app.util3.ActivityTracker;
import app.util3.AppContext;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaoPasswordDetector {
    /**
     * Last content accepted by processContent for type "text"; isAlreadyDetected compares new
     * clipboard text against it so the same password is not processed twice.
     */
    public static String lastTextContent;
    /**
     * Same as the text field, but for any type other than "text", which in practice is passwords
     * recovered from images.
     */
    public static String lastImageContent;

    /**
     * The in-flight password check started by processContent; a new check cancels the previous
     * one, and the subscriber sets this back to null on completion or error.
     */
    public static Subscription textSubscription;
    /**
     * The in-flight image pipeline from detectLatestImage; it is replaced on each run and set to
     * null once a value or an error arrives.
     */
    public static Subscription imageSubscription;

    /**
     * Set while the media-store query runs and cleared in that callable's finally block, so it
     * does not cover the later network lookup.
     */
    public static AtomicBoolean imageFetching = new AtomicBoolean(false);

    /**
     * Text is tried first, and the newest image is checked only when processContent returns false
     * (empty clipboard, regex miss or already-seen content). Any exception is sent as a tracking
     * hit instead of propagating.
     */
    public static void detectClipboard() {
        try {
            String clip = readClipboardText();
            boolean processed = processContent(clip, "text");
            if (!processed) {
                detectLatestImage();
            }
        } catch (Exception ex) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_taopassword");
            hit.setEventName("doDetect exception");
            hit.setProperty("stacktrace", Log.getStackTraceString(ex));
            hit.send();
        }
    }

    /**
     * Returns true once a check has been scheduled, not when a password is found; the check result
     * arrives later on the main thread.
     */
    public static boolean processContent(final String content, final String type) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        TaoPasswordConfig config = getConfig();
        // With skipValidate false and a non-empty regex, the content must contain a match
        // somewhere (find, not a full match). The default config skips this step.
        if (!config.skipValidate && !TextUtils.isEmpty(config.reg)) {
            Pattern pattern = Pattern.compile(config.reg);
            if (!pattern.matcher(content).find()) {
                return false;
            }
        }

        // Content already handled for this type is rejected, and a hit records which type was
        // skipped.
        if (isAlreadyDetected(content, type)) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
            hit.setEventName("text".equals(type) ? "errorGetTextPasswordData" : "errorGetImgpasswordData");
            hit.setProperty("msg", "text".equals(type) ? "query self text password" : "query self img password");
            hit.send();
            return false;
        }

        // The content for this type is remembered before the new check starts.
        if ("text".equals(type)) {
            lastTextContent = content;
        } else {
            lastImageContent = content;
        }

        // Only one check runs at a time, so a newer clipboard value supersedes an unfinished older
        // one.
        if (textSubscription != null && !textSubscription.isUnsubscribed()) {
            textSubscription.unsubscribe();
        }
        // The checker runs on an IO thread and emits the item only when it reports a password;
        // otherwise the stream completes empty and nothing else happens.
        textSubscription = Observable.create(new Observable.OnSubscribe<TaoPasswordItem>() {
            @Override
            public void call(Subscriber<? super TaoPasswordItem> subscriber) {
                TaoPasswordItem passwordItem = new TaoPasswordItem();
                passwordItem.text = content;
                TPPasswordChecker checker = new TPPasswordChecker();
                CheckResult checkResult = checker.check(AppContext.getApplication(), passwordItem, false);
                if (checkResult != null && checkResult.isTaoPassword) {
                    subscriber.onNext(passwordItem);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TaoPasswordItem>() {
            @Override
            public void onCompleted() {
                // Releases and forgets the subscription so the next call starts from a null field.
                if (textSubscription != null && !textSubscription.isUnsubscribed()) {
                    textSubscription.unsubscribe();
                }
                textSubscription = null;
            }

            @Override
            public void onError(Throwable e) {
                if (textSubscription != null && !textSubscription.isUnsubscribed()) {
                    textSubscription.unsubscribe();
                }
                textSubscription = null;
            }

            @Override
            public void onNext(TaoPasswordItem taoPasswordItem) {
                // Replaces the clipboard with empty plain text so the same password is not picked
                // up again on the next detection.
                ClipboardManager cm = (ClipboardManager) AppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    ClipData clipData = ClipData.newPlainText("", "");
                    cm.setPrimaryClip(clipData);
                }
                // Failures from the password query are sent as tracking hits rather than reaching
                // onError.
                if (null != taoPasswordItem) {
                    try {
                        queryPassword(taoPasswordItem, content, type);
                    } catch (Exception ex) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_taopassword");
                        hit.setEventName("parse exception");
                        hit.setProperty("stacktrace", Log.getStackTraceString(ex));
                        hit.send();
                    }
                }
            }
        });

        return true;
    }

    /**
     * Uses contains, not equals. With lastTextContent "abc123", a new text "abc" counts as
     * detected while "abc1234" does not. An empty stored value never matches.
     */
    public static boolean isAlreadyDetected(String content, String type) {
        if ("text".equals(type)) {
            return !TextUtils.isEmpty(lastTextContent) && lastTextContent.contains(content);
        } else {
            return !TextUtils.isEmpty(lastImageContent) && lastImageContent.contains(content);
        }
    }

    /**
     * Delegates to fetchPassword, whose outcome arrives later through a listener rather than as a
     * return value.
     */
    public static void queryPassword(final TaoPasswordItem item, final String clipboardText, final String type) throws Exception {
        fetchPassword(item, clipboardText, type);
    }

    /**
     * Reads the "taopassword" key of the "lst_ui_config" namespace as JSON. Empty or unparsable
     * content falls back to defaults that skip regex validation and turn image checks off.
     */
    public static TaoPasswordConfig getConfig() {
        String configContent = OrangeConfig.getInstance().getConfig("lst_ui_config", "taopassword", "");
        TaoPasswordConfig config = null;
        if (!TextUtils.isEmpty(configContent)) {
            try {
                config = JSON.parseObject(configContent, TaoPasswordConfig.class);
            } catch (Exception ex) {
            }
        }

        if (null == config) {
            config = new TaoPasswordConfig();
            config.skipValidate = true;
            config.checkImage = false;
            config.reg = "";
        }

        return config;
    }

    /**
     * Delegates to launchPasswordPage.
     */
    public static void showResult(final Context context, final TPCommonResult result, final String type) {
        launchPasswordPage(context, result, type);
    }

    /**
     * Returns the text of the first clip item only when the clip description declares text/plain.
     * It returns null for an empty clipboard, another MIME type or empty text.
     */
    public static String readClipboardText() {
        ClipboardManager cm = (ClipboardManager) AppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != cm && cm.hasPrimaryClip()) {
            ClipDescription slipDescription = cm.getPrimaryClipDescription();
            if (null != slipDescription && slipDescription.hasMimeType("text/plain")) {
                ClipData clipData = cm.getPrimaryClip();
                if (null == clipData) {
                    return null;
                }
                ClipData.Item item = clipData.getItemAt(0);
                if (null != item && !TextUtils.isEmpty(item.getText())) {
                    return item.getText().toString();
                }
            }
        }

        return null;
    }

    /**
     * Asks the package manager about the storage read permission; any thrown error yields false.
     */
    public static boolean hasReadStoragePermission(Context context) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            int permission = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", context.getPackageName());
            ret = PackageManager.PERMISSION_GRANTED == permission;
        } catch (Throwable th) {
        }

        return ret;
    }

    /**
     * Registers a provider on the "CLOSE_RECALL" trigger that posts a clipboard detection to the
     * main looper, then executes the trigger.
     */
    public static void registerCloseRecall() {
        Trigger uiEventTrigger = OnlineSwitch.getTrigger("CLOSE_RECALL");
        uiEventTrigger.action(new Provider() {
            @Override
            public Object handle() {
                // Posting runs clipboard access and subscription setup on the main thread,
                // whichever thread invokes the provider.
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TaoPasswordDetector.detectClipboard();
                        } catch (Exception ex) {
                            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_taopassword");
                            hit.setEventName("detect exception");
                            hit.setProperty("stacktrace", Log.getStackTraceString(ex));
                            hit.send();
                        }
                    }
                });
                return null;
            }
        });

        uiEventTrigger.execute();
    }

    /**
     * The JSON string stored under the extendsParams key "extendInfo" is the base object, and the
     * result fields below overwrite keys of the same name.
     */
    public static void launchPasswordPage(final Context context, final TPCommonResult result, final String type) {
        Intent intent = new Intent();
        // A missing "extendInfo" entry parses to null, so an empty object is used instead.
        JSONObject extendInfo = JSON.parseObject(result.extendsParams.get("extendInfo"));
        if (extendInfo == null) {
            extendInfo = new JSONObject();
        }
        extendInfo.put("image", result.picUrl);
        extendInfo.put("title", result.text);
        extendInfo.put("url", result.url);
        extendInfo.put("taopwdOwnerId", result.taopwdOwnerId);
        extendInfo.put("bizId", result.bizId);
        extendInfo.put("password", result.extendsParams.get("password"));
        extendInfo.put("pasteboardText", result.password);
        extendInfo.put("type", type);
        // The whole extendsParams map is embedded again as a JSON string under "extendInfo".
        extendInfo.put("extendInfo", JSON.toJSONString(result.extendsParams));
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        JSONObject templateParams = new JSONObject();
        // The user id is added only for a logged-in user; the address code is added in every case.
        if (userManager != null && userManager.isLogin()) {
            templateParams.put("userId", LoginSessionHolder.getInstance().getUserId());
        }
        templateParams.put("addrCode", AddressManager.getInstance().getAddrCode());
        extendInfo.put("templateParams", templateParams.toJSONString());
        intent.putExtra("params", extendInfo.toJSONString());
        // templateId is not among the keys set above, so it comes only from the parsed extendInfo
        // parameter.
        intent.putExtra("templateId", "ling_password_" + extendInfo.getString("templateId"));
        NavRouter.getInstance(context).navigateWithIntent(Uri.parse("router://lst_page_tao_password"), intent);
    }

    /**
     * Runs only with storage permission, with checkImage enabled in config, and when no other
     * image query is in progress.
     */
    public static void detectLatestImage() {
        if (!hasReadStoragePermission(AppContext.getApplication())) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
            hit.setEventName("errorGetImgpasswordData");
            hit.setProperty("msg", "PhotoLibrary no auth");
            hit.send();
            return;
        }

        TaoPasswordConfig config = getConfig();
        if (!config.checkImage) {
            return;
        }

        if (imageFetching.get()) {
            return;
        }

        // The flag is set here and cleared in the callable's finally block.
        imageFetching.set(true);
        if (imageSubscription != null && !imageSubscription.isUnsubscribed()) {
            imageSubscription.unsubscribe();
        }

        imageSubscription = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Cursor cursor = null;
                try {
                    ContentResolver resolver = AppContext.getApplication().getContentResolver();
                    // Sorting by date_added descending with limit 1 fetches only the newest image
                    // row.
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
                    String url = null;
                    if (cursor == null || cursor.getCount() < 1) {
                        return url;
                    }

                    cursor.moveToFirst();
                    // DATA holds the file path and DATE_ADDED a timestamp in seconds, both read as
                    // strings.
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String addDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                    if (TextUtils.isEmpty(imagePath)) {
                        return url;
                    }

                    // Images not newer than the last recorded date are skipped, so each image is
                    // examined at most once.
                    if (!isNewerImage(addDate, AppContext.getApplication())) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                        hit.setEventName("errorGetImgpasswordData");
                        hit.setProperty("msg", "cacheDate > creationDate");
                        hit.send();
                        return url;
                    }

                    if (!isRecent(addDate)) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                        hit.setEventName("errorGetImgpasswordData");
                        hit.setProperty("msg", "creationDate over 24h");
                        hit.send();
                        return url;
                    }

                    // The date is recorded before decoding, so an image whose decode fails or
                    // yields a foreign code is not examined again.
                    recordImageAddDate(addDate, AppContext.getApplication());

                    // A null return from this callable flows into flatMap, which turns it into an
                    // empty stream.
                    MaResult result = MaAnalyzeAPI.decode(imagePath, 512);
                    if (null == result) {
                        return url;
                    }

                    String shortUrl = result.getText();
                    // Only codes that begin with the fixed short-url prefix are accepted; the
                    // prefix is 22 characters, so ".../sc/abc" yields the short code "abc".
                    if (TextUtils.isEmpty(shortUrl) || !shortUrl.startsWith("https://go.example/sc/")) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                        hit.setEventName("errorGetImgpasswordData");
                        hit.setProperty("msg", "not lst shorturl");
                        hit.send();
                        return url;
                    }

                    // strip the short-url prefix, keeping only the short code
                    return shortUrl.substring(22);
                } catch (Exception ex) {
                    // ignore
                } finally {
                    // Closing the cursor and clearing imageFetching run on every exit path,
                    // including the early returns above.
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }

                        imageFetching.set(false);
                    } catch (Exception ex) {
                        // ignore
                    }
                }

                // Reached only when an exception was caught above; the null then becomes an empty
                // stream in flatMap.
                return null;
            }
        }).flatMap(new Func1<String, Observable<JSONObject>>() {
            @Override
            public Observable<JSONObject> call(String s) {
                // Empty short codes end the stream without a network call.
                if (TextUtils.isEmpty(s)) {
                    return Observable.empty();
                }
                // The short code is resolved to a JSON object whose "content" field is mapped out
                // on the main thread below.
                return Services.getNetService().getService(QrCodeApi.class).queryUniqueCode("lstWireless", s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<JSONObject, String>() {
            @Override
            public String call(JSONObject jsonObject) {
                return jsonObject != null ? jsonObject.getString("content") : null;
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // Errors from any stage are reported with their trace, and the subscription is
            // released. onCompleted does nothing, so an empty stream leaves imageSubscription set
            // until the next run replaces it.
            @Override
            public void onError(Throwable e) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                hit.setEventName("errorGetImgpasswordData");
                hit.setProperty("msg", "unknown error");
                hit.setProperty("trace", Log.getStackTraceString(e));
                hit.send();
                if (imageSubscription != null && !imageSubscription.isUnsubscribed()) {
                    imageSubscription.unsubscribe();
                }
                imageSubscription = null;
            }

            @Override
            public void onNext(String s) {
                // The resolved content must contain one of two markers and carry a "tao" query
                // parameter; that parameter is the password submitted as type "img".
                if (null != s && (s.contains("wximg") || s.contains("wxtao"))) {
                    String pwd = null;
                    try {
                        Uri uri = Uri.parse(s);
                        pwd = uri.getQueryParameter("tao");
                    } catch (Exception ex) {
                        // ignore
                    }

                    if (TextUtils.isEmpty(pwd)) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                        hit.setEventName("errorGetImgpasswordData");
                        hit.setProperty("msg", "no shorturl data");
                        hit.send();
                    } else {
                        // The image password goes through the same filtering, duplicate check and
                        // password check as clipboard text, but against lastImageContent.
                        submitContent(pwd, "img");
                    }
                } else {
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                    hit.setEventName("errorGetImgpasswordData");
                    hit.setProperty("msg", "no shortName with url");
                    hit.send();
                }
                if (imageSubscription != null && !imageSubscription.isUnsubscribed()) {
                    imageSubscription.unsubscribe();
                }
                imageSubscription = null;
            }
        });
    }

    /**
     * Persists the date in a private preferences file; null or empty dates are not stored.
     */
    public static void saveLatestImageAddDate(String addDate, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lst_password_detector", Context.MODE_PRIVATE);
        if (sharedPreferences != null && !TextUtils.isEmpty(addDate)) {
            sharedPreferences.edit().putString("lst_latest_image_add_date", addDate).apply();
        }
    }

    /**
     * Compares numerically. With "100" stored, a candidate of "120" gives true and a candidate of
     * "100" gives false.
     */
    public static boolean isNewerThanStored(String addDate, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lst_password_detector", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return false;
        }

        boolean result = false;
        try {
            // A missing stored value reads as "0", so the first image seen always counts as newer.
            // A value that will not parse returns false.
            long candidateAddDate = Long.parseLong(addDate);
            long storedAddDate = Long.parseLong(sharedPreferences.getString("lst_latest_image_add_date", "0"));
            result = candidateAddDate > storedAddDate;
        } catch (Exception ex) {
            // ignore
        }

        return result;
    }

    /**
     * The date is in seconds and is compared with the current time in seconds. For example, now
     * 1,000,000 and added 950,000 gives 50,000 < 86,400, so true. A future date also passes
     * because the difference is negative. Unparsable or non-positive values give false.
     */
    public static boolean isWithin24Hours(String addDate) {
        Long timestamp = null;
        try {
            timestamp = Long.parseLong(addDate);
        } catch (Exception ignore) {
        }

        return timestamp != null
            && timestamp >= 1
            && (System.currentTimeMillis() / 1000L) - timestamp < 24 * 60 * 60;
    }

    /**
     * Asks the password controller for the full result; only onRequestFinish acts, and the other
     * lifecycle callbacks are empty.
     */
    public static void fetchPassword(final TaoPasswordItem password, final String content, final String type) throws Exception {
        TaoPasswordController.instance().getTaoPassword(AppContext.getApplication(), password, new TaoPasswordLifeCircleListener() {
            @Override
            public void onCheckFinish(String s) {
            }

            @Override
            public void onCheckStart() {

            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFinish(TPResult result) {
                // A null result, or one that is not a TPCommonResult, is reported with the
                // password text, the clipboard content and the error code.
                if (null == result) {
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                    hit.setEventName("errorQuerypasswordData");
                    hit.setProperty("password", password.text);
                    hit.setProperty("clipboard", content);
                    hit.setProperty("parseEmpty", String.valueOf(TextUtils.isEmpty(content)));
                    hit.setProperty("msg", "null result");
                    hit.send();
                    return;
                }

                if (!(result instanceof TPCommonResult)) {
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("Page_LST_sharemodule");
                    hit.setEventName("errorQuerypasswordData");
                    hit.setProperty("password", password.text);
                    hit.setProperty("clipboard", content);
                    hit.setProperty("parseEmpty", String.valueOf(TextUtils.isEmpty(content)));
                    hit.setProperty("msg", result.errorCode);
                    hit.send();
                    return;
                }
                TPCommonResult tpResult = (TPCommonResult) result;
                // Only results whose bizId is "lxb-2-lst" open a page; others are dropped without
                // a hit.
                if (!"lxb-2-lst".equals(tpResult.bizId)) {
                    return;
                }

                // The page needs a foreground activity as its context; with none, the result is
                // discarded.
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (topActivity == null) {
                    return;
                }

                showResult(topActivity, tpResult, type);
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Shape of the remote config JSON that getConfig parses.
     */
    @Pojo
    public static class TaoPasswordConfig extends PojoParent {
        /**
         * checkImage turns detectLatestImage on, reg is the pattern clipboard content must
         * contain, and skipValidate bypasses that pattern.
         */
        public boolean checkImage;
        public String reg;
        public boolean skipValidate;
    }

    /**
     * These accessors expose the shared static state, and each setter returns the value it stores.
     */
    public static Subscription getTextSubscription() {
        return textSubscription;
    }

    public static Subscription setTextSubscription(Subscription textSubscription) {
        TaoPasswordDetector.textSubscription = textSubscription;
        return textSubscription;
    }

    public static Subscription getImageSubscription() {
        return imageSubscription;
    }

    public static Subscription setImageSubscription(Subscription imageSubscription) {
        TaoPasswordDetector.imageSubscription = imageSubscription;
        return imageSubscription;
    }

    public static AtomicBoolean getImageFetching() {
        return imageFetching;
    }

    /**
     * Thin delegates: submitContent forwards to processContent, and isNewerImage, isRecent and
     * recordImageAddDate forward to the storage and time helpers above.
     */
    public static boolean submitContent(String content, String type) {
        return processContent(content, type);
    }

    public static boolean isNewerImage(String addDate, Context context) {
        return isNewerThanStored(addDate, context);
    }

    public static boolean isRecent(String addDate) {
        return isWithin24Hours(addDate);
    }

    public static void recordImageAddDate(String addDate, Context context) {
        saveLatestImageAddDate(addDate, context);
    }
}
