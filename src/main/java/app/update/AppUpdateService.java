package app.update;

import android.content.Context;

import com.alibaba.mmc.app.update.repository.UpdateAppRepository;

import app.update.callback.UpdateCallback;
import app.update.ui.UpdateDialogHelper;

/**
 * APP 版本更新服务
 * APP version update service
 */
public class AppUpdateService {

    public static AppUpdateService instance;

    public static AppUpdateService getInstance() {
        if (instance == null) {
            synchronized (AppUpdateService.class) {
                if (instance == null) {
                    instance = new AppUpdateService();
                }
            }
        }
        return instance;
    }

    /**
     * 执行 APP 版本检查，成功时弹出升级提示
     * Execute app version check and show the upgrade dialog on success
     *
     * @param context  application or activity context
     * @param callback 结果回调
     */
    public void checkUpdate(Context context, String deviceName, UpdateAppRepository.AppDetailCallback callback) {
        UpdateAppRepository.getInstance().fetchAppDetail(context, deviceName, (success, detail) -> {
            if (success && detail != null) {
                UpdateDialogHelper.showUpdateDialog(context, detail);
            }
            callback.onResult(success, detail);
        });
    }

    /**
     * 上报用户人群数据
     * Upload user crowd data
     *
     * @param context  context
     * @param callback 结果回调
     */
    public void requestUpdateInfo(Context context, String appId, String moduleCode, String model, String od, String userId, String userName, String versionCode, UpdateCallback<Boolean> callback) {
        UpdateAppRepository.getInstance()
                .upsertUserCrowd(context, appId, moduleCode, model, od, userId, userName, versionCode, callback);
    }
}
