/*
 * Sends the two device requests through a RemoteApi and turns their Mtop replies into plain
 * callbacks. fetchAppDetail queries the release detail for an app and this device's UTDID, then
 * decides through isVersionNewer whether the released versionCode beats the installed one.
 * upsertUserCrowd builds a crowd record from its arguments plus the device ID and the installed
 * version, sends it, and reports success only when the server returns the string "true".
 * getInstance lazily creates one shared instance, but the constructor is public, so separate
 * instances with their own remoteService are also possible.
 */
package com.alibaba.mmc.app.update.repository;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mmc.app.update.log.MLog;
import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.alibaba.mmc.app.update.model.StringResultModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.device.UTDevice;

import app.common.services.info.AppInfo2;
import app.update.callback.UpdateCallback;
import app.update.remote.MtopRemoteApi;
import app.update.remote.RemoteApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 判断设备版本更新的类
 */
public class UpdateAppRepository {

    /**
     * Instance field rather than static; its value is the class's simple name.
     */
    public final String TAG = UpdateAppRepository.class.getSimpleName();

    /**
     * Lazily created by getInstance; read outside the lock, so it is volatile to publish the
     * fully constructed instance across threads.
     */
    public static volatile UpdateAppRepository instance;

    /**
     * Public and non-final, so it can be swapped after construction; each request method reads it
     * at call time.
     */
    public RemoteApi remoteService;

    public UpdateAppRepository() {
        remoteService = new MtopRemoteApi();
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing first callers from each creating an instance.
     */
    public static UpdateAppRepository getInstance() {
        if (instance == null) {
            synchronized (UpdateAppRepository.class) {
                if (instance == null) {
                    instance = new UpdateAppRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Has a single method, so it can be given as a lambda; on any failure it receives false and
     * null.
     */
    public interface AppDetailCallback {
        public void onResult(boolean needUpdate, MmcAiotDeviceAppDetailDTO mmcAiotDeviceAppDetailDTO);
    }

    /**
     * 获取应用详情
     */
    public void fetchAppDetail(final Context context,
                               final String appId,
                               final AppDetailCallback callback) {
        // The device is identified by its UTDID, which goes out as the deviceName request
        // parameter.
        final String deviceName = UTDevice.getUtdid(context);
        remoteService.queryDeviceAppDetail(context, appId, deviceName, new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    // Failures do not give the caller a reason; they look the same as a successful
                    // reply that needs no update except that the detail is null.
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MmcAiotDeviceAppDetailDTO data = (MmcAiotDeviceAppDetailDTO) baseOutDo.getData();
                if (callback != null) {
                    // The comparison runs only when a callback exists, since its result has no
                    // other use.
                    boolean needUpdate = isVersionNewer(context, data);
                    callback.onResult(needUpdate, data);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    // Compares the released version code with the installed one
    public final boolean isVersionNewer(Context context, MmcAiotDeviceAppDetailDTO info) {

        if (info != null && !TextUtils.isEmpty(info.getDownloadUrl())) {
            // A versionCode that is null or not an integer, for example "1.2", counts as no
            // update.
            Integer newVersion;
            try {
                newVersion = Integer.parseInt(info.getVersionCode());
            } catch (NumberFormatException e) {
                MLog.logError(TAG, "notNeedInstall for illegal versionCode ");
                return false;
            }
            // Example: a released "105" against an installed 104 gives true, while "104" against
            // 104 gives false, because only a strictly greater code counts.
            return newVersion > AppInfo2.getVersionCode(context);
        }
        MLog.logError(TAG, "notNeedInstall for illegal info ");
        return false;
    }

    /**
     * Failures arrive through handleStatus with the server's retCode and retMsg, while any reply
     * that arrives arrives as onResult(true) or onResult(false).
     */
    public  void upsertUserCrowd(final Context context,
                                                   final String appId,
                                                   final String warehouseCode,
                                                   final String logisticsWareHouseCode,
                                                   final String type,
                                                   final String userId,
                                                   final String userName,
                                                   final String merchantCode,
                                                   final UpdateCallback<Boolean> callback) {
        final String deviceName = UTDevice.getUtdid(context);
        MmcUsertCrowdDTO mmcUsertCrowdDTO = new MmcUsertCrowdDTO();
        mmcUsertCrowdDTO.setAppId(appId);
        mmcUsertCrowdDTO.setUserId(userId);
        mmcUsertCrowdDTO.setUserName(userName);
        mmcUsertCrowdDTO.setDeviceName(deviceName);
        mmcUsertCrowdDTO.setMerchantCode(merchantCode);
        mmcUsertCrowdDTO.setType(type);
        // The installed int version code is turned into text because the record holds it as a
        // String.
        mmcUsertCrowdDTO.setVersionCode(String.valueOf(AppInfo2.getVersionCode(context)));
        mmcUsertCrowdDTO.setVersionName(AppInfo2.getVersionName(context));
        mmcUsertCrowdDTO.setWarehouseCode(warehouseCode);
        mmcUsertCrowdDTO.setLogisticsWareHouseCode(logisticsWareHouseCode);

        remoteService.upsertCrowd(context, mmcUsertCrowdDTO, new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.handleStatus(new UpdateCallback.StatusInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                StringResultModel result = (StringResultModel) baseOutDo.getData();
                if (callback != null) {
                    // The match is exact and case-sensitive, so "TRUE", "1" or a null result all
                    // report false.
                    if (result != null && "true".equals(result.getResult())) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.handleStatus(new UpdateCallback.StatusInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
                }
            }
        });
    }
}
