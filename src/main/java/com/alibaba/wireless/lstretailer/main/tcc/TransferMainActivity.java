/*
 * Launch hand-off screen that picks which main screen to open and then closes itself. After the
 * layout is set, a launch without privacy consent shows a consent dialog and waits; otherwise, or
 * once the user agrees, route() checks the login session. With a valid session the sign query runs
 * through PrefetchManager behind a loading view, and its listener picks TccMainActivity or
 * MainActivity; without a session, or on error, MainActivity opens. Each router records the
 * deep-mix flag on PrefetchManager and finishes this activity, and onDestroy cancels a pending
 * query.
 */
package com.alibaba.wireless.lstretailer.main.tcc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.login4android.Login;

import app.prefetch.PrefetchManager;
import app.prefetch.PrefetchManager.PrefetchListener;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import evnelor.eyas.EyasConfigManager;
import initengine.log.StartupManager;

import rx.Subscription;

public class TransferMainActivity extends AppCompatActivity {

    public static final String PAGE_NAME = "TransferMainActivity";

    /**
     * Handle of the sign query, kept so onDestroy can cancel it; it stays null unless querySign
     * ran.
     */
    public Subscription mSubscription;

    public NetResultView mNetResultView;

    public static void start(Context context) {
        // Built with the application context so any caller works; a caller that is not an Activity
        // has no task to start into, so NEW_TASK is added, as Android requires in that case.
        Intent intent = new Intent(AppContext.getApplication(), TransferMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same flags as start() and passes needShowSplash as the needShowSplashFirstTime
     * extra; both routers here pass true.
     */
    public static void startMainActivity(Context context, boolean needShowSplash) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("needShowSplashFirstTime", needShowSplash);
        context.startActivity(intent);
    }

    /**
     * Twin of startMainActivity that targets TccMainActivity with the same extra.
     */
    public static void startTccMainActivity(Context context, boolean needShowSplash) {
        Intent intent = new Intent(context, TccMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("needShowSplashFirstTime", needShowSplash);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish drops the exit animation, so the hand-off to the next
        // screen shows no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_main);
        mNetResultView = (NetResultView) findViewById(R.id.extra_view);

        // The launch jobs wait for the user's privacy consent (StartupManager.startIfFirstLaunch):
        // on a first launch the user is asked for it before the screen routes on.
        if (!StartupManager.isPrivacyAllowed()) {
            askPrivacyConsent();
            // Returning here holds routing until the dialog's agree button calls route().
            return;
        }
        route();
    }

    /**
     * The first launch's privacy consent: agreeing stores it and starts the launch jobs
     * (StartupManager.allowPrivacy), then the screen routes on; declining leaves the app.
     */
    private void askPrivacyConsent() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(getString(R.string.main_privacy_title), Gravity.CENTER);
        builder.setContent(R.string.main_privacy_content);
        // Not cancelable and without a close button, so only the two buttons can dismiss it.
        builder.setCancelable(false);
        builder.setShowCloseButton(false);
        builder.setButton1(R.string.main_privacy_disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setButton2(R.string.main_privacy_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StartupManager.allowPrivacy();
                route();
            }
        });
        builder.create().show();
    }

    /**
     * Without a valid login session the sign query is skipped and the standard MainActivity opens
     * at once.
     */
    private void route() {
        if (Login.checkSessionValid()) {
            querySign();
        } else {
            routerLstMainActivity();
        }
    }

    private void querySign() {
        // 显示loading页面,加载成功之后关掉
        mNetResultView.onLoading();
        // The listener drives routing: onDeepMixChanged picks the screen, onCompleted and onError
        // take down the loading view, and onError also falls back to MainActivity.
        mSubscription = PrefetchManager.getInstance().querySign(
                new PrefetchListener() {
                    @Override
                    public void onDeepMixChanged(boolean isChanged) {
                        if (isChanged) {
                            routerTccMainActivity();
                        } else {
                            routerLstMainActivity();
                            // The config refresh runs only on the MainActivity paths, here and in
                            // onError, and not when TccMainActivity is chosen.
                            EyasConfigManager.getInstance().refreshEvneLorConfig();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        mNetResultView.onSuccess();
                    }

                    @Override
                    public void onError(Throwable error) {
                        mNetResultView.onSuccess();
                        routerLstMainActivity();
                        EyasConfigManager.getInstance().refreshEvneLorConfig();
                    }
                }
        );
    }

    /**
     * The next screen is started before finish(), so this transit screen is not the last one left;
     * the deep-mix flag records which main screen was picked.
     */
    private void routerLstMainActivity() {
        startMainActivity(this, true);
        PrefetchManager.getInstance().setDeepMixEnabled(false);
        finish();
    }

    private void routerTccMainActivity() {
        startTccMainActivity(this, true);
        PrefetchManager.getInstance().setDeepMixEnabled(true);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when routing skipped querySign; the isUnsubscribed check keeps a finished query
        // from being cancelled again.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
