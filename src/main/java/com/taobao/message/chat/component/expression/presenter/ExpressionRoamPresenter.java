/*
 * Drives expression cloud sync ("roam") for one account. checkFirstRoam shows an introduction
 * dialog until it is confirmed once, and expressionRoam syncs the roam directory and then makes
 * the owning ExpressionPresenter reload on the main thread. Each entry point returns early when
 * ExpressionUtils.isSupportRoam() is false. Off Wi-Fi with the wifi-only preference on, the sync
 * is skipped and notifyRoam may, at most about once a week, offer to turn that preference off and
 * sync at once. All persistent state lives in shared preferences under IS_FIRST_ROAM, ROAM_IN_WIFI
 * and ROAM_LAST_NOTIFY_TIME.
 */
package com.taobao.message.chat.component.expression.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.UiThread;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.widget.CommonWidgetManager;
import com.taobao.message.uikit.widget.ICommonDialogCb;
import com.taobao.message.uikit.widget.ICommonWidgetCustomizer;

public class ExpressionRoamPresenter {
    public static String IS_FIRST_ROAM = "isFirstRoam";
    public Context context;
    public Account mAccount;
    public ExpressionPresenter mExpressionPresenter;
    /**
     * A main-looper handler, used to move the sync completion callback onto the UI thread before
     * the presenter reloads.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper());

    public ExpressionRoamPresenter(Context context, Account mAccount, ExpressionPresenter mExpressionPresenter) {
        this.context = context;
        this.mAccount = mAccount;
        this.mExpressionPresenter = mExpressionPresenter;
    }

    public static final String ROAM_IN_WIFI = "alimp_roam_in_wifi";
    public static final String ROAM_LAST_NOTIFY_TIME = "alimp_roam_last_notifytime";

    public void checkFirstRoam() {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        // The preference defaults to true when absent, so the dialog appears on every call until
        // the user confirms it. onConfirm stores false, while onCancel stores nothing, so the
        // dialog shows again next time.
        if (SharedPreferencesUtil.getBooleanSharedPreference(IS_FIRST_ROAM, true)) {
            //是否第一次提示开启表情云
            ICommonWidgetCustomizer customizer = CommonWidgetManager.getInstance().getCustomizer();
            customizer.createDialog(context,
                    context.getString(R.string.alimp_open_expression_cloud),
                    context.getString(R.string.alimp_open_expression_cloud_info),
                    context.getString(R.string.alimp_i_know), null, false, new ICommonDialogCb() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            SharedPreferencesUtil.addBooleanSharedPreference(IS_FIRST_ROAM, false);
                            dialog.cancel();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    }).show();
        }
    }

    public void expressionRoam() {
        exprssionRoam();
    }


    private void exprssionRoam() {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        IXExpressionPkgKit expressionPkgKit = new XExpressionPkgKitImpl();
        // The sync only goes ahead when the kit reports roaming enabled for this account's lid.
        if (!expressionPkgKit.getRoamOpen(mAccount.getLid())) {
            //用户未开启表情云
            return;
        }
        // ROAM_IN_WIFI defaults to true, so with no stored value a non-Wi-Fi connection stops the
        // sync here and may show the reminder instead.
        if (SharedPreferencesUtil.getBooleanSharedPreference(ROAM_IN_WIFI, true)
                && !NetworkUtil.isWifi()) {
            notifyRoam();
            //用户开启只有wifi下才同步表情包
            MessageLog.e("cbq@emotion", "not wifi");
            return;
        }

        expressionPkgKit.lazySyncRoamDir(mAccount, new DataCallback() {
            @Override
            public void onData(Object data) {

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object extra) {
                MessageLog.e("cbq@emotion", "lazySyncRoamDir onError code = " + errorCode + ", info = " + errorMessage);

            }

            // Only completion triggers a reload. Errors are just logged, and onData ignores its
            // payload.
            @Override
            public void onComplete() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e("cbq@emotion", "lazySyncRoamDir onSuccess notifyUpdate");
                        mExpressionPresenter.notifyUpdate();
                    }
                });
            }
        });
    }

    @UiThread
    private void notifyRoam() {
        if (!ExpressionUtils.isSupportRoam()) {
            return;
        }
        // A stored time of 0, the default, means no reminder has been timed yet. The first call
        // only records the current time and shows nothing, so the earliest dialog comes on a later
        // call.
        long lastRoamTime = SharedPreferencesUtil.getLongSharedPreference(ROAM_LAST_NOTIFY_TIME, 0L);
        if (lastRoamTime == 0) {
            //记录提醒时间
            SharedPreferencesUtil.addLongSharedPreference(ROAM_LAST_NOTIFY_TIME, System.currentTimeMillis());
        } else {
            // 604800 s × 1000 = 604,800,000 ms, which is seven days; the dialog shows only when
            // more time than that has passed since the stored time.
            if (System.currentTimeMillis() - lastRoamTime > 604800L * 1000L) {
                //距离上次时间一周提醒一次
                ICommonWidgetCustomizer customizer = CommonWidgetManager.getInstance().getCustomizer();
                customizer.createDialog(context,
                        context.getString(R.string.alimp_expression_auto_cloud),
                        context.getString(R.string.alimp_expression_auto_cloud_info),
                        context.getString(R.string.alimp_i_know), context.getString(R.string.alimp_common_yes), false, new ICommonDialogCb() {

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Confirming restarts the seven-day wait by storing the current
                                // time.
                                SharedPreferencesUtil.addLongSharedPreference(ROAM_LAST_NOTIFY_TIME, System.currentTimeMillis());
                                dialog.cancel();

                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                // Cancelling turns off the wifi-only rule before exprssionRoam
                                // runs again, so the rerun passes the Wi-Fi check and syncs on the
                                // current network. The stored time is not updated on this path.
                                SharedPreferencesUtil.addBooleanSharedPreference(ROAM_IN_WIFI, false);
                                dialog.cancel();
                                //处理同步
                                exprssionRoam();
                            }
                        }).show();

            }

        }
    }
}
