/*
 * Shows whether the user's member account has an Alipay account bound, and lets them bind or
 * unbind it. onCreate queries the member service and draws either the bound or the unbound state;
 * a tap on the button starts Alipay authorization when no account is stored, or the unbind flow
 * otherwise. An auth result can arrive as a URI in an intent or as a ValueHolder event; both go
 * through handleAuthUri to AuthLauncher, whose success path in BindCallback calls bindAlipay on
 * the member service. The alipayAccount field decides which button action runs, progressDialog is
 * shared between the click handler and the callbacks, and every network result is posted to the
 * main-thread handler before it touches views.
 */
package com.alibaba.wireless.lstretailer.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.pay.R;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponseData;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponseData;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponseData;
import com.alibaba.wireless.service.net.NetResult;

import app.auth.AuthCallback;
import app.common.framework.alipay.AuthCallback2;
import app.common.framework.alipay.AuthLauncher;
import app.common.framework.alipay.member.MemberQueryService;
import app.event2.EventBus2;
import ui.overlay.SafeHandler;
import app.model.ValueHolder;
import app.util3.DeviceIdUtil;
import app.renrevik.AlipayInstallChecker;
import app.renrevik.BindDialog;
import app.observable.NetCallback;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.track.TrackUtils;
import app.tracking2.PageProvider;
import app.feedback.DialogUtils2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import rx.Subscription;

public class RenreVikActivity extends Activity implements View.OnClickListener, PageProvider {

    /**
     * Sent with no extras after a successful bind or unbind, so receivers must query the bind
     * status again themselves.
     */
    public static final String ACTION_BIND_STATUS_CHANGED = "android.alibaba.wireless.action.alipay.bind_status_changed";

    public ImageView bindIcon;
    public TextView bindText;
    public TextView bindAccount;
    public TextView bindDescription1;
    public TextView bindDescription2;
    public TextView bindButton;

    public AuthLauncher alipayService;
    public MemberQueryService memberService;
    /**
     * Empty or null means unbound: onClick picks bind or unbind with TextUtils.isEmpty, and
     * showUnboundState resets it to an empty string.
     */
    public String alipayAccount;

    /**
     * Network results are posted through this main-looper handler so views change only on the UI
     * thread; onDestroy clears its queue, which drops any result that is still pending.
     */
    public SafeHandler handler = new SafeHandler(Looper.getMainLooper());

    public AuthCallback authCallback;
    /**
     * Set in onClick just before startAuth; dismissProgress nulls it after dismissing, so repeated
     * dismiss calls do nothing.
     */
    public Dialog progressDialog;

    public Subscription eventSubscription;

    /**
     * Holds the activity through a WeakReference, so a pending auth or bind request does not keep
     * a destroyed activity in memory.
     */
    public static class BindCallback implements AuthCallback {

        public WeakReference<RenreVikActivity> activityRef;
        /**
         * Holds only the most recent failure dialog; each new failure overwrites it.
         */
        public BindDialog dialog;

        public BindCallback(RenreVikActivity activity) {
            this.activityRef = new WeakReference<RenreVikActivity>(activity);
        }

        @Override
        public void onFailed() {
            RenreVikActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissProgress();
            }
        }

        @Override
        public void onSuccess(final String authCode) {
            if (activityRef.get() == null) {
                return;
            }
            final RenreVikActivity activity = activityRef.get();
            // A finishing activity gets no network call at all. A reference cleared since the
            // check above also returns here, so activity is non-null from here on.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Copied into final locals so the anonymous Runnable and NetCallback below can use
            // them.
            final SafeHandler handler = activity.handler;
            final MemberQueryService memberService = activity.memberService;
            // The bind call is posted to the main thread, and its result is posted there again
            // before any dialog or view is touched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    memberService.bindAlipay(authCode, new NetCallback() {
                        @Override
                        public void onResult(final NetResult result) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs before the null checks, so the spinner hides even when
                                    // the response or its data is missing.
                                    activity.dismissProgress();

                                    BandAlipayBindResponse response = (BandAlipayBindResponse) result.getData();
                                    if (response == null) {
                                        return;
                                    }
                                    BandAlipayBindResponseData data = response.getData();
                                    if(data == null){
                                        if(!activity.isFinishing()) {
                                            dialog = new BindDialog(activity);
                                            dialog.show();
                                            dialog.setContent("绑定失败");
                                        }
                                        return;
                                    }
                                    // Success needs both flags. Example: data.isSuccess() is true
                                    // but response.isFail() is true, so the else branch runs, msg
                                    // stays empty because data reports success, and the dialog
                                    // shows the failure text followed only by a comma.
                                    if (data.isSuccess() && !response.isFail()) {
                                        activity.onBindSuccess();
                                    } else {
                                        String msg = "";
                                        // An error message is read only when the data itself
                                        // reports failure and carries a model.
                                        if(!data.isSuccess() && data.model != null){
                                            msg = data.model.getErrorMessage();
                                        }
                                        if(!activity.isFinishing()) {
                                            dialog = new BindDialog(activity);
                                            dialog.show();
                                            dialog.setContent("绑定失败," + msg);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Used both for the launching intent and for intents delivered later to onNewIntent; only the
     * data URI is examined.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            handleAuthUri(data);
        }
    }

    public final void handleAuthUri(Uri authInfoUri) {
        // Example: a URI whose host is alipayAuthResult and whose query holds auth_code=abc leads
        // to bindWithAuthCode with "abc". Any other host, or a missing auth_code, is ignored
        // without a message.
        if (authInfoUri != null && "alipayAuthResult".equals(authInfoUri.getHost())) {
            String authCode = authInfoUri.getQueryParameter("auth_code");
            if (authCode != null) {
                alipayService.bindWithAuthCode(this, "lst", authCode, this.authCallback);
            }
        }
    }

    public final boolean isAlipayInstalled() {
        return AlipayInstallChecker.isInstalled(this);
    }

    public final void startAuth() {
        // A new random value is made for each tap and passed as the second argument of
        // requestAuth.
        String uuid = UUID.randomUUID().toString();
        alipayService.requestAuth(this, uuid, "lst", authCallback);
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Unlike the query in onCreate, null data or data with no bound account both count as unbound
     * here, and alipayAccount is cleared.
     */
    public final void queryBindStatus() {
        memberService.queryMember(new NetCallback() {
            @Override
            public void onResult(final NetResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FindMemberByUserIdResponse response = (FindMemberByUserIdResponse) result.getData();
                        if (response == null) {
                            return;
                        }
                        FindMemberByUserIdResponseData data = response.getData();
                        if (data != null && data.hasBindAlipayAccount()) {
                            alipayAccount = data.getAlipayAccount();
                            showBoundState();
                        } else {
                            alipayAccount = "";
                            showUnboundState();
                        }
                    }
                });
            }
        });
    }

    /**
     * Must run after setContentView; the show methods dereference these fields and would throw if
     * they were still null.
     */
    public final void bindViews() {
        bindIcon = (ImageView) findViewById(R.id.bind_icon);
        bindText = (TextView) findViewById(R.id.bind_text);
        bindAccount = (TextView) findViewById(R.id.bind_account);
        bindDescription1 = (TextView) findViewById(R.id.bind_description1);
        bindDescription2 = (TextView) findViewById(R.id.bind_description2);
        bindButton = (TextView) findViewById(R.id.bind_button);
        bindButton.setOnClickListener(this);
    }

    /**
     * After a bind the server is queried again, so the account shown comes from the member service
     * rather than from the auth result.
     */
    public final void onBindSuccess() {
        sendBroadcast(new Intent(ACTION_BIND_STATUS_CHANGED));
        queryBindStatus();
    }

    /**
     * After an unbind no query is made; the view is cleared locally.
     */
    public final void onUnbindSuccess() {
        sendBroadcast(new Intent(ACTION_BIND_STATUS_CHANGED));
        showUnboundState();
    }

    public final void updateBindView() {
        if (TextUtils.isEmpty(alipayAccount)) {
            showUnboundState();
        } else {
            showBoundState();
        }
        // The callback is first created in onCreate and is created again here, so
        // requestAuth and bindWithAuthCode never receive a null authCallback.
        authCallback = new BindCallback(this);
    }

    public final void showUnboundState() {
        // Clearing the field here makes the next button tap take the bind path.
        alipayAccount = "";
        bindIcon.setImageResource(R.drawable.icon_unbound);
        bindText.setText("未绑定支付宝账户");
        bindAccount.setText("");
        bindDescription1.setText(R.string.alipay_unbind_description1);
        bindDescription2.setText(null);
        bindButton.setText("立即绑定");
        bindButton.setTextColor(getResources().getColor(R.color.white));
        bindButton.setBackgroundResource(R.drawable.orange_btn_selector);
    }

    /**
     * Does not set alipayAccount; callers store the account first so the account label shows it.
     */
    public final void showBoundState() {
        bindIcon.setImageResource(R.drawable.icon_alipay);
        bindText.setText("已绑定支付宝账户");
        bindAccount.setText(alipayAccount);
        bindDescription1.setText(R.string.alipay_bind_description1);
        bindDescription2.setText(R.string.alipay_bind_description2);
        bindButton.setText("解除绑定");
        bindButton.setTextColor(getResources().getColor(R.color.color_ff7161));
        bindButton.setBackgroundResource(R.drawable.white_btn_selector);
    }

    /**
     * The member-service unbind runs only after AuthLauncher reports onAuthorized; no progress
     * dialog is shown on this path.
     */
    public final void unbindAccount() {
        String state = UUID.randomUUID().toString();
        String reason = "";
        alipayService.requestUnbind(this, "1", state, "common", reason, new AuthCallback2() {
            @Override
            public void onAuthFailed(Context context, String s, String s1, String s2, String s3) {

            }

            @Override
            public void onAuthorized(Context context, String state, String authCode, String info) {
                memberService.unbindAlipay(new NetCallback() {
                    @Override
                    public void onResult(final NetResult result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                UnBandAlipayBindResponse response = (UnBandAlipayBindResponse) result.getData();
                                if (response == null) {
                                    return;
                                }
                                UnBandAlipayBindResponseData data = response.getData();
                                if(data == null){
                                    if(!isFinishing()) {
                                        BindDialog dialog = new BindDialog(RenreVikActivity.this);
                                        dialog.show();
                                        dialog.setContent("解绑失败");
                                    }
                                    return;
                                }
                                // Same success rule as the bind path: the data must report success
                                // and the response must not report failure.
                                if (data.isSuccess() && !response.isFail()) {
                                    onUnbindSuccess();
                                } else {
                                    String msg = "";
                                    if(!data.isSuccess() && data.model != null){
                                        msg = data.model.getErrorMessage();
                                    }
                                    if(!isFinishing()) {
                                        BindDialog dialog = new BindDialog(RenreVikActivity.this);
                                        dialog.show();
                                        dialog.setContent("解绑失败," + msg);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 hides the spinner; every other result goes just to the superclass.
        if (requestCode == 1) {
            dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_button) {
            // Checked first, so when offline no dialog opens, no auth starts and nothing is
            // tracked.
            if (!DeviceIdUtil.isNetworkConnected(this)) {
                Toast.makeText(this, "亲，未发现网络连接，请检查您的网络配置哦！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(this.alipayAccount)) {
                boolean alipayInstalled = isAlipayInstalled();
                if (alipayInstalled) {
                    // The spinner opens before startAuth; BindCallback, onActivityResult or
                    // onDestroy closes it.
                    progressDialog = DialogUtils2.showLoading(this);
                    progressDialog.show();
                    startAuth();
                } else {
                    new AlertDialog.Builder(this).setMessage("当前没有安装支付宝，无法完成绑定").setPositiveButton
                            ("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // The bind click is tracked whether or not Alipay is installed.
                TrackUtils.reportWithParams("alipay_bind_click", new String[0]);
            } else {
                unbindAccount();
                TrackUtils.reportWithParams("alipay_unbind_click", new String[0]);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alipayService = ServiceManager.get(AuthLauncher.class);
        memberService = new MemberQueryService(this);
        // Created before the event subscription, because an event can reach handleAuthUri, which
        // passes authCallback on.
        authCallback = new BindCallback(this);
        // An event's value is parsed as a URI and goes through the same host and auth_code checks
        // as an intent.
        eventSubscription = EventBus2.getDefault().subscribe3(ValueHolder.class, new DefaultErrorSubscriber<ValueHolder>() {
            @Override
            public void onNext(ValueHolder valueHolder) {
                handleAuthUri(Uri.parse(valueHolder.value));
            }
        });
        // The result is posted to the main looper, and onCreate itself runs there, so the runnable
        // cannot run before bindViews below has finished. When data is null the layout stays as
        // inflated.
        memberService.queryMember(new NetCallback() {
            @Override
            public void onResult(final NetResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FindMemberByUserIdResponse response = (FindMemberByUserIdResponse) result.getData();
                        if (response == null) {
                            return;
                        }
                        FindMemberByUserIdResponseData data = response.getData();
                        if (data != null) {
                            alipayAccount = data.getAlipayAccount();
                            updateBindView();
                        }
                    }
                });
            }
        });
        setContentView(R.layout.setting_alipay_bind_layout);
        bindViews();
        TrackUtils.reportWithParams("alipay_bind_page_click", new String[0]);
        // Runs last, so an auth result in the launch intent finds the callback, the services and
        // the views ready.
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Clearing the queue stops posted network results from updating views or opening dialogs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if(eventSubscription!=null&&!eventSubscription.isUnsubscribed()){
            eventSubscription.unsubscribe();
        }
        EventBus2.unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Page name and the spm value below identify this screen to the tracking layer through
     * PageProvider.
     */
    @Override
    public String getPageName() {
        return "Page_LST_bdzfb";
    }

    @Override
    public String getSpm() {
        return "a26eq.8724368";
    }

    @Override
    public Map<String, String> getProperties() {
        // No extra tracking properties are supplied.
        return null;
    }

}
