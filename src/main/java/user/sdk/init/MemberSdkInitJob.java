/*
 * Initializes the member SDK for the current app environment; success then sets up Alipay social
 * auth, while callback failures and thrown exceptions each send a custom tracking hit instead of
 * propagating.
 */
package user.sdk.init;

import android.content.Context;
import android.util.Log;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;

import app.tracking2.PageTracker;

public class MemberSdkInitJob {
    public static void init(Context context) {
        try {
            Environment sdkEnv;
            // Any environment other than DAILY or PREPARE, including ones added later, falls back
            // to ONLINE.
            switch (AliAppConfig.get().getEnvEnum()) {
                case DAILY:
                    sdkEnv = Environment.TEST; // sdk 日常环境是 TEST
                    break;
                case PREPARE:
                    sdkEnv = Environment.PRE;
                    break;
                default:
                    sdkEnv = Environment.ONLINE;
                    break;
            }
            // Set before init, so init already sees the chosen environment.
            AliMemberSDK.setEnvironment(sdkEnv);
            ConfigManager.setAppKeyIndex(0, 2);

            AliMemberSDK.init(context, "1688", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    //阿里系alipay sdk初始化
                    SNSConfig config = new SNSConfig();
                    // Alipay auth is configured only after the member SDK reports success, so a
                    // failed init leaves it uninitialized.
                    config.platform = SNSPlatform.PLATFORM_ALIPAY;
                    config.app_id = "YOUR_ALIPAY_APP_ID";
                    config.pid = "YOUR_ALIPAY_PID";
                    config.sign_type = "RSA2";
                    SNSAuth.init(config);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Callback failures are tagged init_failed with code and message, distinct
                    // from init_error for thrown exceptions.
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(
                            "UCCInitJob");
                    hitBuilder.setControl("init_failed");
                    hitBuilder.putProperty("code", String.valueOf(code));
                    hitBuilder.putProperty("msg", msg);
                    hitBuilder.send2();
                }
            });
        } catch (Exception e) {
            // Any exception from the setup above is swallowed here and reported with its full
            // stack trace rather than reaching the caller.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("UCCInitJob");
            hitBuilder.setControl("init_error");
            hitBuilder.putProperty("error", Log.getStackTraceString(e));
            hitBuilder.send2();
        }

    }
}
