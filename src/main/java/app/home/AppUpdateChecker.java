/*
 * Runs an app update check for the logged-in user and verifies that user with the update service
 * at most once per day per user. Verification state lives in the app_update_sp preferences as the
 * last verified user id and the time of verification. If the same user was verified within the
 * last 24 hours, the code goes straight to fetchUpdate; otherwise it verifies first and then
 * fetches.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.login4android.Login;

import app.core.SharedPrefsUtils;
import app.update.AppUpdateService;
import app.update.callback.UpdateCallback;

public class AppUpdateChecker {

    public static void checkUpdate(Context context) {
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        String localUserId = SharedPrefsUtils.getPrefStringOr(
                "app_update_sp", "user_id", "");
        String userId = Login.getUserId();
        long userExpiredTime = SharedPrefsUtils.getPrefLong("app_update_sp", "user_expired_time", 0L);
        // 24 hours is 86,400,000 ms. For example, if verification happened at time T, a call at
        // T+90,000,000 counts as expired.
        boolean hasExpired = System.currentTimeMillis() > userExpiredTime + (24L * 60L * 60L * 1000L);
        if (!TextUtils.isEmpty(Login.getUserId()) && userId.equals(localUserId) && !hasExpired) {
            //校验过
            fetchUpdate(context);
        } else {
            //检验
            AppUpdateService.getInstance().requestUpdateInfo(context,
                    "77", "", "", "LST", Login.getUserId(),
                    Login.getNick(), "", new UpdateCallback<Boolean>() {
                        @Override
                        public void onResult(@Nullable Boolean result) {
                            SharedPrefsUtils.putPrefLong("app_update_sp",
                                    "user_expired_time", System.currentTimeMillis());
                            SharedPrefsUtils.putPrefString("app_update_sp",
                                    "user_id", userId);
                            fetchUpdate(context);
                        }

                        @Override
                        public void handleStatus(@Nullable UpdateCallback.StatusInfo error) {

                        }
                    });
        }
    }

    public static void fetchUpdate(Context context) {
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        // The result callback ignores both the outcome and the returned data.
        AppUpdateService.getInstance().checkUpdate(context, "77", (success, dto) -> {

        });

    }
}
