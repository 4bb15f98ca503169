/*
 * Serves the navigation bridge with user identity from HostConfig, URL and host lists read from
 * remote configuration in the "lst_base" namespace with built-in defaults, page navigation, a
 * user-config refresh and two authorization paths. requestWithCallback forwards to the
 * AuthLauncher service and reports through a two-argument callback. loadRights returns an
 * Observable. Subscribing starts a new thread that calls AuthTask.authV2, and a main-thread step
 * then reads the result map, sends a tracking hit and emits the extracted auth code or an error.
 */
package app.webconfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alipay.sdk.app.AuthTask;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import app.auth.AuthCallback;
import app.auth.AuthLauncher;
import d.c.f.nav.NavBridge;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.util3.HostConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebConfigImpl implements NavBridge.NavDelegate {

    private static class AuthOnSubscribe implements Observable.OnSubscribe<String> {

        private static class AuthRunnable implements Runnable {

            /**
             * Runs on the main thread after authV2 returns and turns the raw result map into one
             * onNext plus onCompleted, or into one onError.
             */
            private static class AuthResultCallback implements Action0 {

                private final AuthRunnable authRunnable;
                private final Map            result;

                AuthResultCallback(AuthRunnable authRunnable, Map result) {
                    this.authRunnable = authRunnable;
                    this.result       = result;
                }

                @Override
                public void call() {
                    // A tracking hit is sent only when the status is "9000"; for any other status
                    // the error message is the map's "result" text.
                    String result = (String) this.result.get("resultStatus");
                    if (TextUtils.equals("9000", result)) {
                        String acc = (String) this.result.get("result");
                        // The code is the quoted auth_code value inside the result text: for
                        // ...auth_code="abc123"... group 1 is abc123. The pattern must match the
                        // whole string, and . does not cross line breaks.
                        Matcher matcher = Pattern.compile(".*auth_code=\"([^\"]+)\".*").matcher(acc);
                        if (matcher.matches()) {
                            // 授权
                            PageTracker.HitBuilder hitBuilder = this.authRunnable.authOnSubscribe.hitBuilder;
                            hitBuilder.putProperty("success", String.valueOf(true));
                            hitBuilder.send2();
                            // One value and then completion, so a subscriber receives at most one
                            // auth code.
                            authRunnable.subscriber.onNext(matcher.group(1));
                            authRunnable.subscriber.onCompleted();
                        } else {
                            // 授权状态错误
                            PageTracker.HitBuilder hitBuilder = this.authRunnable.authOnSubscribe.hitBuilder;
                            hitBuilder.putProperty("success", String.valueOf(false));
                            hitBuilder.send2();
                            // 未知错误，原因为：授权码为空
                            authRunnable.subscriber.onError(new RuntimeException());
                        }
                    } else {
                        // 其他状态值则为授权失败
                        authRunnable.subscriber.onError(new RuntimeException((String) this.result.get("result")));
                    }
                }
            }

            private final AuthOnSubscribe authOnSubscribe;
            private final Subscriber subscriber;

            AuthRunnable(AuthOnSubscribe authOnSubscribe, Subscriber subscriber) {
                this.authOnSubscribe = authOnSubscribe;
                this.subscriber      = subscriber;
            }

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(this.authOnSubscribe.activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(this.authOnSubscribe.authInfo, true);
                // The result map is handled through a worker on the main-thread scheduler rather
                // than on this background thread.
                AndroidSchedulers.mainThread()
                                 .createWorker()
                                 .schedule(new AuthResultCallback(this, result));
            }
        }

        private final Activity             activity;
        private final String               authInfo;
        private final PageTracker.HitBuilder hitBuilder;

        AuthOnSubscribe(WebConfigImpl webConfigImpl, Activity activity, String authInfo, PageTracker.HitBuilder hitBuilder) {
            this.activity   = activity;
            this.authInfo   = authInfo;
            this.hitBuilder = hitBuilder;
        }

        @Override
        public void call(final Subscriber<? super String> subscriber) {
            // A fresh thread per subscriber keeps the blocking authV2 call off the computation
            // scheduler that subscribeOn selects.
            new Thread(new AuthRunnable(this, subscriber)).start();
        }
    }

    @Override
    public void requestWithCallback(Activity activity, String nick, Func2 callback) {
        AuthLauncher authLauncher = ServiceManager.get(AuthLauncher.class);
        // Failure reports (false, null) to the callback and success reports (true, authCode).
        authLauncher.authorize(activity, nick, "lst", new AuthCallback() {
            @Override
            public void onFailed() {
                callback.call(false, null);
            }

            @Override
            public void onSuccess(String authCode) {
                callback.call(true, authCode);
            }
        });
    }

    @Override
    public String getUserNick() {
        return HostConfig.getUserNick();
    }

    @Override
    public String getUserId() {
        return HostConfig.getUserId();
    }

    @Override
    public String getSessionId() {
        return HostConfig.getSessionId();
    }

    @Override
    public String getSourceName() {
        // The six-entry default JSON array includes the landing URL from BuyerEnterConfig, read
        // again on every call.
        String strBlacklistDefault = "[\"https://shop.market.example/wap/favoriteList.htm\","
                + "\"http://shop.market.example/wap/favoriteList.htm\","
                + "\"https://web.mall.example/app/select/pages/index/index.html\","
                + "\"http://web.mall.example/app/select/pages/index/index.html\","
                + "\"" + BuyerEnterConfig.get().getLandingUrl() + "\","
                + "\"https://shop.market.example/wap/coudan.htm\"]";

        return getConfig2("wv_title_blacklist", strBlacklistDefault);
    }

    @Override
    public String getChannel() {
        // The default is a JSON array of ten host names, used when the wv_wing_product_domain
        // value is null or empty.
        final String strRuleDefault = "[\"alpha.market.example\",\"beta.market.example\",\"gamma.market.example\","
                + "\"delta.market.example\",\"epsilon.market.example\",\"zeta.market.example\","
                + "\"eta.market.example\",\"theta.market.example\",\"iota.market.example\","
                + "\"kappa.market.example\"]";
        return getConfig2("wv_wing_product_domain", strRuleDefault);
    }

    @Override
    public String getDeviceId() {
        // The default is a JSON array of four host names for the wv_nav_domain setting.
        final String strDomainsDefault = "[\"lambda.market.example\",\"mu.market.example\","
                + "\"nu.market.example\",\"xi.market.example\"]";
        return getConfig2("wv_nav_domain", strDomainsDefault);
    }

    public final String stripQuery(String url) {
        // Splitting on a literal question mark keeps the text before the first one: "page.htm?a=1"
        // gives "page.htm", and a url with no question mark comes back whole.
        String[] split = url.split("\\?");
        if (split != null) {
            return split[0];
        }
        return null;
    }

    public final String getConfig2(String cfgName, String defaultValue) {
        // The default goes to the lookup and is used again below, so callers never get a null or
        // empty value.
        final String cfgValue = OrangeConfig.getInstance().getConfig("lst_base", cfgName, defaultValue);
        if (cfgValue != null && !cfgValue.isEmpty()) {
            return cfgValue;
        }
        return defaultValue;
    }

    @Override
    public String getToken(String url) {
        // The url is returned exactly as given.
        stripQuery(url);
        return url;
    }

    @Override
    public Observable<String> loadRights(Activity activity, String authInfo) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("pay");
        hitBuilder.setControlName("pay_getAuthCode");
        // The subscribe step runs on the computation scheduler, and values and errors reach
        // observers on the main thread; the hit builder made here is shared with the result
        // callback.
        return Observable.create(new AuthOnSubscribe(this, activity, authInfo, hitBuilder))
                         .subscribeOn(Schedulers.computation())
                         .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void openPage(Context context, String url) {
        Login.navByScene(context, url);
    }

    @Override
    public void refresh() {
        UserConfigObserverable.getInstance().refresh();
    }
}
