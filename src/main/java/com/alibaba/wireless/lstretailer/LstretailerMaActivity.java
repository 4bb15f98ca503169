/*
 * Routes each decoded scan on the camera screen it extends to one outcome: handing it back to a
 * bridge caller, or opening a page, login flow, debugger or inventory flow. handleMaResult posts
 * the text to the event bus and calls handle. handle first tries jsBridgeHandle, which is active
 * when onCreate found a scanBridge query parameter, and otherwise walks an ordered list of
 * MaProcessor entries until one matcher accepts. Each entry pairs a matcher and an action from the
 * same inner handler class, and the first match wins. The short-code subscription, the inventory
 * handler and delayed camera resumes live in fields that onDestroy cancels or releases.
 */
package com.alibaba.wireless.lstretailer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.wireless.flutter.FlutterLstPluginHelper;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.ma.QrCodeLoginActivity;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanDiscernResponseData;
import com.alibaba.wireless.util.Handler_;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.update.datasource.UpdateDataSource;

import app.placeorder.freshfood.inventory.FreshFoodHandler;
import app.placeorder.freshfood.inventory.FreshFoodView;
import app.placeorder.freshfood.inventory.ResultCallback;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.event2.EventBus2;
import app.scan.result.ScanResultLauncher;
import app.scan.login.LoginScanApi;
import app.scan.QrCodeApi;
import app.scan.WxImageLinks;
import app.service2.Services;
import app.observable.AbstractNetListener;
import app.log.LogConfig;
import app.log.Logger2;
import app.util3.SpmUrlUtils;
import app.util3.StringUtils2;
import app.weex.RemoteDebugger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 处理二维码msg
 */
public class LstretailerMaActivity extends BarcodeCargoActivity {

    public static final String TAG = "LstretailerMaActivity";

    /**
     * Recomputed on every onResume from the launching intent's boolean extra; when true,
     * BarcodeResultHandler broadcasts the text instead of opening the result page.
     */
    public boolean isFromHuoYan = false;
    /**
     * Holds the in-flight short-code lookup so a newer lookup or onDestroy can cancel it before
     * its callbacks navigate or finish.
     */
    public Subscription mCodeSubscription = null;

    /**
     * The three modes set by onCreate through getJsBridgeType; any mode other than NOTFROMJSBRIDGE
     * makes jsBridgeHandle take every scan.
     */
    public static final int NOTFROMJSBRIDGE = 0;
    public static final int FROMBARJSBRIDGE = 1;
    public static final int FROMQRJSBRIDGE = 2;

    /**
     * Defaults to NOTFROMJSBRIDGE, so scans go through the processor list unless the launch URI
     * carried a known scanBridge value.
     */
    public int mFromJsBridge = NOTFROMJSBRIDGE;
    /**
     * Created lazily by InventoryHandler on its first match and reused for later inventory scans,
     * so its callbacks are built only once per activity.
     */
    public FreshFoodView mFreshFoodHandler = null;
    /**
     * Created with the activity, so it is bound to the thread that constructs it; onDestroy
     * removes its pending delayed resumes.
     */
    public Handler mHandler = new Handler();

    /**
     * The two accepted values of the launch URI's scanBridge query parameter.
     */
    public static final String QR_SCAN = "qrScan";
    public static final String BAR_SCAN = "barScan";


    /**
     * Maps the scanBridge value to a mode: "qrScan" gives FROMQRJSBRIDGE (2), "barScan" gives
     * FROMBARJSBRIDGE (1), and null, empty or any other string gives NOTFROMJSBRIDGE (0).
     */
    private int getJsBridgeType(String scanBridge) {
        if (TextUtils.isEmpty(scanBridge)) {
            return NOTFROMJSBRIDGE;
        } else {
            if (TextUtils.equals(scanBridge, QR_SCAN)) {
                return FROMQRJSBRIDGE;
            } else if (TextUtils.equals(scanBridge, BAR_SCAN)) {
                return FROMBARJSBRIDGE;
            } else {
                return NOTFROMJSBRIDGE;
            }
        }
    }


    @Override
    public boolean enableLightStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set on the window before the base class runs its own onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // The bridge mode is read only here, once per creation; a launch without a data URI keeps
        // the default NOTFROMJSBRIDGE.
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                String scanBridge = data.getQueryParameter("scanBridge");
                mFromJsBridge = getJsBridgeType(scanBridge);
            }
        }
    }

    @Override
    public boolean handleMaResult(MaResult ma) {
        if (ma == null) {
            return false;
        }
        // Every non-null result is posted with an "easter_egg_history:" prefix before dispatch,
        // including results whose text or type is null.
        EventBus2.getInstance(getApplicationContext()).post(String.class, "easter_egg_history:" + ma.getText());
        return handle(ma);
    }

    /**
     * A bridge-mode scan always counts as handled and resumes the camera, even when jsBridgeHandle
     * has already finished the activity; otherwise the first processor that accepts ends the loop,
     * and the camera resumes here only when none did.
     */
    private boolean handle(MaResult ma) {
        if (jsBridgeHandle(ma)) {
            resumeCamera();
            return true;
        } else {
            List<MaProcessor> maProcessImpl = getMaProcessImpl(ma);
            for (MaProcessor processor : maProcessImpl) {
                if (processor.process(ma)) {
                    return true;
                }
            }
            resumeCamera();
        }
        return false;
    }

    /**
     * Expects a non-null result; process calls this before any matcher, so matchers that call
     * getText() without a null check still receive non-null text.
     */
    public static boolean isMaResultValid(MaResult ma) {
        return ma.getText() != null && ma.getType() != null;
    }

    public interface ResultMatcher {
        boolean matches(MaResult ma);
    }

    public interface ResultAction {
        void execute(MaResult ma);
    }

    /**
     * Couples one matcher with one action; process runs the action only for a valid result that
     * the matcher accepts and reports whether it did.
     */
    public class MaProcessor {
        public ResultMatcher matcher;
        public ResultAction action;

        /**
         * Only the matcher and action are kept; the result is supplied again to process.
         */
        public MaProcessor(MaResult ma, ResultMatcher matcher, ResultAction action) {
            this.matcher = matcher;
            this.action = action;
        }

        public boolean process(MaResult ma) {
            if (!isMaResultValid(ma)) {
                return false;
            }
            if (matcher.matches(ma)) {
                action.execute(ma);
                return true;
            }
            return false;
        }

    }

    /**
     * A new list is built for every scan, and its order is the priority: a text that several
     * matchers accept goes to the earliest, for example an http URL containing "wh_weex=true"
     * reaches WeexHandler before UrlHandler.
     */
    private List<MaProcessor> getMaProcessImpl(MaResult ma) {
        List<MaProcessor> impl = new LinkedList<>();
        impl.add(new MaProcessor(ma, new BarcodeResultHandler(), new BarcodeResultHandler()));
        impl.add(new MaProcessor(ma, new LoginScanHandler(), new LoginScanHandler()));
        impl.add(new MaProcessor(ma, new DynamicBundleHandler(), new DynamicBundleHandler()));
        impl.add(new MaProcessor(ma, new DetailHandler(), new DetailHandler()));
        impl.add(new MaProcessor(ma, new CargoHandler(), new CargoHandler()));
        impl.add(new MaProcessor(ma, new WingHandler(), new WingHandler()));
        impl.add(new MaProcessor(ma, new WvDebugHandler(), new WvDebugHandler()));
        impl.add(new MaProcessor(ma, new WeexHandler(), new WeexHandler()));
        impl.add(new MaProcessor(ma, new WxDevtoolHandler(), new WxDevtoolHandler()));
        impl.add(new MaProcessor(ma, new UrlHandler(), new UrlHandler()));
        impl.add(new MaProcessor(ma, new NoOpHandler(), new NoOpHandler()));
        impl.add(new MaProcessor(ma, new ShortLinkHandler(), new ShortLinkHandler()));
        impl.add(new MaProcessor(ma, new InventoryHandler(), new InventoryHandler()));
        impl.add(new MaProcessor(ma, new GarsaVexDebuggerHandler(), new GarsaVexDebuggerHandler()));
        return impl;
    }

    /**
     * Accepts QR text containing either of two fixed host strings and returns it to the caller,
     * either by broadcast or by opening the scan-result page.
     */
    public class BarcodeResultHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {

            MaType maType = ma.getType();
            String maTxt = ma.getText();

            return maType == MaType.QR && (maTxt.contains("ma.m.1688.com") || maTxt.contains("qr.1688.com"));
        }

        @Override
        public void execute(MaResult ma) {

            Intent data = new Intent();
            data.putExtra(Intent.EXTRA_TEXT, ma.getText());
            // The result is set before either branch so a caller that started this screen for a
            // result gets the text in EXTRA_TEXT whichever branch runs.
            setResult(Activity.RESULT_OK, data);

            if (isFromHuoYan) {
                Intent intent = new Intent();
                intent.putExtra("barcode_result", ma.getText());
                intent.setAction("action_barcode_decode");
                sendBroadcast(intent);
            } else {
                // Pushes 0L to the user-config subject before the result page opens.
                UserConfigObserverable.getInstance().getSubject().onNext(0L);
                ScanResultLauncher.launch(LstretailerMaActivity.this, ma.getText());
            }
            finish();
        }
    }

    /**
     * Claims any QR text containing "/rl/", including http URLs, because it sits before UrlHandler
     * in the list.
     */
    public class LoginScanHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {

            MaType maType = ma.getType();
            String maTxt = ma.getText();

            return maType == MaType.QR && maTxt != null && maTxt.contains("/rl/");
        }

        @Override
        public void execute(MaResult ma) {
            // The activity is not finished here; once the network call delivers, the token opens
            // the QR login screen with request code 0.
            LoginScanApi.discernLoginScan(ma.getText(), 0, new AbstractNetListener<ComTaobaoMtopLoginScanDiscernResponseData>() {

                @Override
                public void deliver(Object tag, ComTaobaoMtopLoginScanDiscernResponseData result) {
                    String token = result.getToken();

                    Intent intent = new Intent(LstretailerMaActivity.this, QrCodeLoginActivity.class);
                    intent.putExtra("token", token);
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    /**
     * Active only when LogConfig is enabled, and only for QR text containing the dynamic-bundle
     * path.
     */
    public class DynamicBundleHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {

            MaType maType = ma.getType();
            String maTxt = ma.getText();

            return LogConfig.isEnabled() && maType == MaType.QR && maTxt != null && maTxt.contains("://bundles.example/rpc/dynamicBundle");
        }

        @Override
        public void execute(MaResult ma) {
            // The Thread object is posted as a plain Runnable, so run() executes on that handler's
            // thread and not on a new thread; super.run() does nothing because the Thread has no
            // target.
            Handler_.getHandler().post(new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        // The whole scanned text is parsed as JSON; when it has no "dynamicdeploy"
                        // key nothing further happens, and only a JSONException resumes the
                        // camera.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(ma.getText());
                        Object dynamicdeploy = jsonObject.get("dynamicdeploy");
                        if (dynamicdeploy != null) {
                            com.alibaba.fastjson.JSONObject dynamicdeployObj = jsonObject.getJSONObject("dynamicdeploy");
                            String url = dynamicdeployObj.getString("url");
                            UpdateDataSource.getInstance().addUpdateInfo(url);

                            Logger2.debug("ma", "-->dynamicdeploy");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resumeCamera();
                    }
                }
            });
        }
    }

    public class DetailHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            return ma.getType().equals(MaType.QR) && ma.getText() != null && ma.getText().startsWith("detail://");
        }

        @Override
        public void execute(MaResult ma) {
            if (ma.getText() != null && ma.getText().length() > 9) {
                Intent it = new Intent();
                it.putExtra("OFFER_ID", ma.getText().substring(9));
                Services.getNavigationService().navigateWithIntent(null, Uri.parse("router://lst_page_mini_cargo"), it);
                finish();
            } else {
                resumeCamera();
                Logger2.trace(TAG, "订单详情扫描异常");
            }
        }
    }

    public class CargoHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            return ma.getType().equals(MaType.QR) && ma.getText() != null && ma.getText().startsWith("cargo://");
        }

        @Override
        public void execute(MaResult ma) {
            Services.getNavigationService().navigate(null, Uri.parse("router://lst_page_cargo"));
            finish();
        }
    }

    /**
     * Navigates to the full scanned text, "#wing" fragment included.
     */
    public class WingHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            return ma.getType().equals(MaType.QR) && ma.getText().endsWith("#wing");
        }

        @Override
        public void execute(MaResult ma) {
            String url = ma.getText();
            Services.getNavigationService().navigate(null, Uri.parse(url));
            finish();
        }
    }

    /**
     * Accepts QR text ending in "#wv" or containing the fixed debug path, and navigates to the
     * text as scanned.
     */
    public class WvDebugHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            if (ma.getType().equals(MaType.QR)) {
                String maTxt = ma.getText();
                return maTxt.endsWith("#wv") || maTxt.contains("m.taobao.com/wv/debug/");
            }
            return false;
        }

        @Override
        public void execute(MaResult ma) {
            Services.getNavigationService().navigate(null, Uri.parse(ma.getText()));
            finish();
        }
    }

    public class WeexHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            if (MaType.QR.equals(ma.getType()) && isMaResultValid(ma)) {
                String txt = ma.getText();

                return txt.contains("wh_weex=true") || txt.contains("_wx_tpl") || StringUtils2.startsWith(txt, "wx://") || txt.endsWith("#wx");

            }
            return false;

        }

        @Override
        public void execute(MaResult ma) {
            // Unlike most actions it does not finish the activity after navigating.
            Services.getNavigationService().navigate(null, Uri.parse(ma.getText()));
        }
    }

    /**
     * Active only when LogConfig is enabled; it needs the "_wx_devtool" query parameter to be
     * present, whatever its value.
     */
    public class WxDevtoolHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            if (!LogConfig.isEnabled()) {
                return false;
            }
            if (!isMaResultValid(ma)) {
                return false;
            }
            if (ma.getType().equals(MaType.QR)) {
                Uri uri = Uri.parse(ma.getText());
                // Uri.getQueryParameterNames throws UnsupportedOperationException on opaque URIs,
                // so only hierarchical ones are checked.
                if (uri != null && uri.isHierarchical()) {
                    Set<String> params = uri.getQueryParameterNames();
                    if (params.contains("_wx_devtool")) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void execute(MaResult ma) {
            // The debugger receives the value of the "_wx_devtool" parameter, which may be empty
            // when the parameter is present without a value.
            String url = Uri.parse(ma.getText()).getQueryParameter("_wx_devtool");
            RemoteDebugger.enableRemoteDebug(url);
            finish();
        }
    }

    public class UrlHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            return ma.getType() == MaType.QR && (
                    StringUtils2.startsWith(ma.getText(), "http") || ma.getText().startsWith("router://")
            );
        }

        @Override
        public void execute(MaResult ma) {
            String url = ma.getText();
            // Short-code links are resolved through shortUrlToLongUrl; for the 22-character prefix
            // followed by "Xy7", code is "Xy7".
            if (url != null && url.startsWith("https://8.1688.com/sc/")) {
                // the short code follows the 22-character prefix
                String code = url.substring(22);
                shortUrlToLongUrl(code);
            } else {
                // Every other URL opens with show_close=true appended to its query, and the
                // activity is not finished.
                Services.getNavigationService().navigate(null, Uri.parse(ma.getText()).buildUpon()
                        .appendQueryParameter("show_close", "true")
                        .build());
            }

        }
    }

    /**
     * Never matches, so its entry has no effect and later entries are still tried.
     */
    public class NoOpHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            return false;
        }

        @Override
        public void execute(MaResult ma) {
        }
    }

    /**
     * Takes GEN3 codes with non-empty text and opens them as the path under a fixed short-link
     * host.
     */
    public class ShortLinkHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            return ma.getType().equals(MaType.GEN3) && !TextUtils.isEmpty(ma.getText());
        }

        @Override
        public void execute(MaResult ma) {
            Services.getNavigationService().navigate(null, Uri.parse("http://m.tb.cn/" + ma.getText()));
            finish();
        }
    }

    /**
     * Matches QR URIs with scheme "lst" and host "inventoryHandler"; other parts of the URI are
     * left to the handler.
     */
    public class InventoryHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            MaType type = ma.getType();

            if (type == MaType.QR && !TextUtils.isEmpty(ma.getText())) {
                Uri uri = Uri.parse(ma.getText());
                return "lst".equals(uri.getScheme()) && "inventoryHandler".equals(uri.getHost());
            } else {
                return false;
            }
        }

        @Override
        public void execute(MaResult ma) {
            if (mFreshFoodHandler == null) {
                // onSuccess finishes the activity, while onFinish resumes the camera 2000 ms later
                // through mHandler, which onDestroy clears.
                mFreshFoodHandler = new FreshFoodHandler(new ResultCallback() {

                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                resumeCamera();
                            }
                        }, 2000);
                    }
                });
            }
            mFreshFoodHandler.handle(ma.getText());
        }
    }

    public class GarsaVexDebuggerHandler implements ResultMatcher, ResultAction {

        @Override
        public boolean matches(MaResult ma) {
            if (ma != null && ma.getType() == MaType.QR) {
                String maTxt = ma.getText();
                return !TextUtils.isEmpty(maTxt) && maTxt.startsWith("ws://")
                        && maTxt.contains(":8768");
            }
            return false;
        }

        @Override
        public void execute(MaResult ma) {
            if (ma != null) {
                String maTxt = ma.getText();
                Intent intent = new Intent("action.broadcast.garsavex.debugger.ws");
                intent.putExtra("uri", maTxt);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }
        }
    }

    /**
     * Cancels any earlier lookup first, so only the latest code can navigate or finish.
     */
    private void shortUrlToLongUrl(String code) {
        if (mCodeSubscription != null && !mCodeSubscription.isUnsubscribed()) {
            mCodeSubscription.unsubscribe();
        }

        // The request runs on the io scheduler; because observeOn comes before map, both map and
        // the observer run on the main thread.
        mCodeSubscription = Services.getNetService()
                .getApi(QrCodeApi.class)
                .queryUniqueCode("lstWireless", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, String>() {

                    @Override
                    public String call(JSONObject jsonObject) {
                        // A null response maps to null content, which is then passed to onNext.
                        if (jsonObject != null) {
                            return jsonObject.getString("content");
                        }
                        return null;
                    }
                })
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure, network or mapping, simply closes the screen.
                        finish();
                    }

                    @Override
                    public void onNext(String content) {
                        // Opens the image link, then navigates to its unwrapped target with the
                        // spm value replaced and show_close=true appended, then finishes.
                        WxImageLinks.openImageLink(content);
                        String url = SpmUrlUtils.replaceSpm(WxImageLinks.unwrapTargetUrl(content), "a26eq.12805533.FromImg.1");
                        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("show_close", "true").build();
                        Services.getNavigationService().navigate(null, uri);

                        finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops a late lookup result from navigating or finishing after destruction,
        // and removing mHandler callbacks drops a pending camera resume.
        if (mCodeSubscription != null && !mCodeSubscription.isUnsubscribed()) {
            mCodeSubscription.unsubscribe();
        }
        mCodeSubscription = null;

        if (mFreshFoodHandler != null) {
            mFreshFoodHandler.destroy();
            mFreshFoodHandler = null;
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is tracked; an empty grantResults array counts as denied, and the
        // hit reports just the first permission.
        switch (requestCode) {
            case 1:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (permissions.length > 0) {
                        HitBuilder hit = PageTracker.newCustomHit(TAG);
                        hit.setControlName("PERMISSION_DENIED");
                        hit.putProperty("permission", permissions[0]);
                        hit.send2();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is resumed on every resume, and isFromHuoYan is recomputed from the current
        // intent each time.
        resumeCamera();
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("action_barcode_decode", false)) {
            isFromHuoYan = true;
        } else {
            isFromHuoYan = false;
        }
    }

    private boolean jsBridgeHandle(MaResult ma) {
        // In either bridge mode every scan is consumed and true is returned, even an invalid one
        // or one of the wrong kind, which leaves the activity open for another scan.
        if (mFromJsBridge != NOTFROMJSBRIDGE) {
            //用于js bridge 模式下的传参
            if (isMaResultValid(ma)) {
                Intent intent = new Intent();
                // Capacity 2 fits the "result" and "type" entries; the same pair goes to the
                // Flutter dispatch and into the result intent.
                HashMap<String, String> params = new HashMap<String, String>(2);
                params.put("result", ma.getText());
                intent.putExtra("_flutter_result_", params);

                // QR mode accepts only QR codes and bar mode only non-QR codes; a match returns
                // "QRCode" or "GoodsBarcode" as the type and finishes.
                if (ma.getType() == MaType.QR && mFromJsBridge == FROMQRJSBRIDGE) {
                    intent.putExtra("type", "QRCode");
                    intent.putExtra("result", ma.getText());
                    params.put("type", "QRCode");
                    FlutterLstPluginHelper.instance.dispatch(getIntent(), params);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else if (ma.getType() != MaType.QR && mFromJsBridge == FROMBARJSBRIDGE) {
                    intent.putExtra("type", "GoodsBarcode");
                    intent.putExtra("result", ma.getText());
                    params.put("type", "GoodsBarcode");
                    FlutterLstPluginHelper.instance.dispatch(getIntent(), params);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            return true;
        }
        return false;
    }
}
