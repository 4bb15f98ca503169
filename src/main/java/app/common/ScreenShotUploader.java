/*
 * Turns each detected screenshot into a tagged share link written into the image file. start sets
 * up logging, sharing and the screenshot bootstrap, then listens to ScreenShotMonitor; on each
 * screenshot the current activity, if it implements Shareable, supplies a share URL that gains a
 * source parameter and optional encrypted parameters, must pass the switch and whitelist, may be
 * shortened by a request, and is finally written by ImageUrlWriter. The image file stays locked
 * while this runs and is released when the chain completes or fails. Switch and whitelist are read
 * from remote configuration once when the class loads.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.screenshot.GetShortUrlRequest;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Map;

import app.bridge.IoUtils2;
import app.tracking2.PageTracker;
import mtopsdk.mtop.domain.MethodEnum;

public class ScreenShotUploader {

    public static String[] whitelist;

    static {
        // Default JSON array of regular expressions, used when no whitelist is configured.
        String defUrls = "[ \"^https?://m.shop.example/search.html?.*\"," +
                "\"^https?://m.shop.example/rw/retailtrader/pages/cloud-shop/index.html?.*\"," +
                "\"^https?://m.shop.example/item/(\\\\w+).html?.*\"]";

        String urls = OrangeConfig.getInstance().getConfig("lst_im_config", "im_imagetrace_whitelist", defUrls);
        String online = OrangeConfig.getInstance().getConfig("lst_im_config", "im_open_imagetrace", "true");

        if(!TextUtils.isEmpty(urls)) {
            // fastjson parses the array into strings; malformed JSON throws here and stops the
            // class from loading, and an empty setting leaves whitelist null.
            whitelist = JSON.parseArray(urls, String.class).toArray(new String[0]);
        }

        // On only for the exact text "true", which is also the default. enabled is declared
        // further down without an initializer, so this assignment stands; adding one there would
        // overwrite it, since static initializers run in textual order.
        enabled = TextUtils.equals(online, "true");
    }

    public static String[] getWhitelist() {
        return whitelist;
    }

    public static volatile ScreenShotUploader instance;

    public static ScreenShotUploader getInstance() {
        if(instance == null) {
            instance = new ScreenShotUploader();
        }
        return instance;
    }

    public Observable<String> init(final Application application, final String ttid) {
        // Same as start with no app version.
        return start(application, null, ttid);
    }

    public ArrayList<ScreenShotMonitor.ScreenShotListener> listeners = new ArrayList<>();

    public void addListener(ScreenShotMonitor.ScreenShotListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Acts at once rather than on subscription; each call adds another monitor listener, so
     * calling it twice handles every screenshot twice.
     */
    public Observable<String> start(final Application application, final String appVersion, final String ttid) {
        this.application = application;

        // 初始化日志开关
        ScreenShotLogger.init(application);

        ShareInitializer.init(application);

        final Observable<Pair<String, String>> initResult = ScreenShotBootstrap.init(application, appVersion, ttid);

        // initResult is empty, so this function never runs and the returned Observable completes
        // without emitting.
        final Observable<String> postProcess = initResult.flatMap(new Function<Pair<String, String>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(Pair<String, String> pair) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        emitter.onComplete();
                    }
                });
            }
        });

        listenForShots(application);

        return postProcess;
    }

    public final void listenForShots(final Application application) {
        ScreenShotMonitor.getInstance().addListener(new ScreenShotMonitor.ScreenShotListener() {
            @Override
            public void onScreenShot(String path, String imageUrl) {
                ScreenShotLogger.log("prepareWriteHeadInfo:" + path);
                // When no short URL is requested the whole chain runs synchronously inside this
                // call, so the file is written before this uploader's own listeners hear of the
                // screenshot; with a short URL they hear first.
                writeImageUrl(ScreenShotUploader.this, path, application);

                for (ScreenShotMonitor.ScreenShotListener listener : getListeners()) {
                    listener.onScreenShot(path, null);
                }
            }
        });
    }

    private ArrayList<ScreenShotMonitor.ScreenShotListener> getListeners() {
        return listeners;
    }

    /**
     * Set by start and shared by every instance.
     */
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public final void writeImageUrlToFile(final String path, Application application) {
        FileLock lock = null;
        FileChannel channel = null;

        try {

            // Takes the started activity if any, otherwise the newest live one; only a Shareable
            // activity can supply a link, and for any other the method returns before touching the
            // file.
            final Activity activity = ActivityMonitor.getInstance().getCurrentActivity();
            final Shareable source;

            if (activity instanceof Shareable) {
                source = ((Shareable) activity);
            } else {
                source = null;
            }

            if (source == null) {
                return;
            }


            final File cornerFile = new File(path);
            // lock() blocks until an exclusive lock on the whole file is held. From here the lock
            // and channel must reach releaseLock and closeQuietly on every path: the catch below,
            // onError or onComplete.
            channel = new RandomAccessFile(cornerFile, "rw").getChannel();
            lock = channel.lock(); // 加锁

            // Final copies so the anonymous subscriber below can release them.
            final FileLock theLock = lock;
            final FileChannel theChannel = channel;

            // No subscribeOn here, so the share info is read and the URL built on the calling
            // thread.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(source.shareInfo());
                    e.onComplete();
                }
            }).map(new Function<String, String>() {
                @Override
                public String apply(String shareInfo) throws Exception {
                    // An empty share info becomes an empty string, which the filter then drops.
                    if (TextUtils.isEmpty(shareInfo)) {
                        return "";
                    }

                    Uri.Builder builder = Uri.parse(shareInfo).buildUpon();
                    // For example, a share info with query id=1 gains imfrom=lstimagetrace after
                    // it, before any encrypted parameters.
                    builder.appendQueryParameter("imfrom", "lstimagetrace");

                    //　参数列表加密
                    builder = appendEncryptedParams(source, builder);

                    return builder.toString();
                }
            }).filter(new Predicate<String>() {
                @Override
                public boolean test(String url) throws Exception {
                    // A URL dropped here emits nothing, but the chain still completes, so
                    // onComplete releases the lock.
                    if (!isEnabled()) {
                        return false;
                    }

                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }

                    ScreenShotLogger.log("ShareInfo:" + url);
                    //只有符合白名单的链接才写入图片文件
                    return isUrlAllowed(url);
                }
            }).flatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String url) throws Exception {
                    // 按需请求短链接
                    if (source.needConvertToShortUrl()) {
                        // Moves the rest of the chain to an io thread; a failed request ends in
                        // onError and the image is left unchanged.
                        return requestShortUrl(url);
                    } else {
                        return Observable.just(url);
                    }
                }
            }).subscribe(new ShareSubscriber<String>() {
                @Override
                public void onNext(String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    ScreenShotLogger.log("writeUrl:" + url);
                    // write reports whether the rewrite succeeded; the hit records that result,
                    // with saveSuccess always set to true.
                    boolean success = ImageUrlWriter.write(path, url);

                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("im_imagetrace");
                    hitBuilder.setControlName("im_imagetrace_photochange");
                    hitBuilder.putProperty("saveSuccess", "true");
                    hitBuilder.putProperty("photoRewriteSuccess", String.valueOf(success));
                    // Calls shareInfo a second time to name the page in the hit.
                    hitBuilder.putProperty("currentPage", source.shareInfo());
                    hitBuilder.send2();
                }

                @Override
                public void onError(Throwable e) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(ScreenShotLogger.getTag());
                    hitBuilder.setControlName("getUrl");
                    hitBuilder.putProperty("excep", e.getLocalizedMessage());
                    hitBuilder.send2();

                    // Errors from any stage, including encryption or the short-URL request, arrive
                    // here and still free the file.
                    releaseLock(theLock);
                    IoUtils2.closeQuietly(theChannel);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    releaseLock(theLock);
                    IoUtils2.closeQuietly(theChannel);
                }
            });


        } catch (Throwable t) {
            // Reached when the activity lookup, opening or locking the file, or building the chain
            // throws; whatever lock or channel was obtained is released here.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(ScreenShotLogger.getTag());
            hitBuilder.setControlName("getUrl");
            hitBuilder.putProperty("excep", t.getLocalizedMessage());
            hitBuilder.send2();

            //捕获到异常立即释放锁
            this.releaseLock(lock);
            IoUtils2.closeQuietly(channel);
        }

    }

    /**
     * Frees a lock, ignoring null; a failure to release is reported as a tracking hit with the
     * full stack trace instead of being thrown.
     */
    public final void releaseLock(FileLock lock) {
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (Throwable t) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(ScreenShotLogger.getTag());
            hitBuilder.setControlName("getUrl");
            hitBuilder.putProperty("excep", Log.getStackTraceString(t));
            hitBuilder.send2();
        }
    }

    /**
     * Requests a short form of the URL by POST and emits it, or the full URL when the response is
     * null or has no non-empty shortUrl; a response without that field leaves the long link in
     * place. A failed request is emitted as an error.
     */
    public final ObservableSource<String> requestShortUrl(final String fullUrl) throws Exception {
        GetShortUrlRequest request = new GetShortUrlRequest();
        request.bizCode = "lstWireless";
        request.content = fullUrl;
        return MtopClient.getInstance().request(request, MethodEnum.POST)
                .subscribeOn(Schedulers.io())
                .map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject jsonObject) throws Exception {
                        if (jsonObject != null) {
                            String shortUrl = jsonObject.getString("shortUrl");
                            return TextUtils.isEmpty(shortUrl) ? fullUrl : shortUrl;
                        }
                        return fullUrl;
                    }
                });
    }

    public final Uri.Builder appendEncryptedParams(Shareable shareBean, Uri.Builder builder) throws Exception {
        // Leaves the builder unchanged unless the configured key has exactly 8 characters, the
        // length the DES key needs.
        if (TextUtils.isEmpty(ConfigUtils.getEncryptKey()) || ConfigUtils.getEncryptKey().length() != 8) {
            return builder;
        }

        Map<String, String> needEncryptParams = shareBean.getNeedEncryptParams();

        if (needEncryptParams != null) {
            // Each entry adds its name with the Base64 DES ciphertext of its value; a null value
            // makes encrypt throw, which fails the whole chain.
            for (String key : needEncryptParams.keySet()) {
                builder.appendQueryParameter(key,
                        CryptoUtils.encrypt(needEncryptParams.get(key), ConfigUtils.getEncryptKey()));
            }
        }

        return builder;
    }

    /**
     * Assigned only by the static initializer above.
     */
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Static entry point the monitor listener in listenForShots calls.
     */
    public static void writeImageUrl(ScreenShotUploader screenShotUploader, String path, Application application) {
        screenShotUploader.writeImageUrlToFile(path, application);
    }

    /**
     * Delegates the whitelist check to WhitelistMatcher.
     */
    public static boolean isUrlAllowed(String url) {
        return WhitelistMatcher.matches(url);
    }

}
