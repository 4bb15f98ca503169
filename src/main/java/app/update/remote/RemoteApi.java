package app.update.remote;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface RemoteApi {
    /**
     * Query app Detail info of specific device If any
     */
    void queryDeviceAppDetail(Context context, String appId, String model, IRemoteBaseListener listener);

    /**
     * Uploads the user crowd information
     */
    void upsertCrowd(Context context, MmcUsertCrowdDTO data, IRemoteBaseListener listener);
}
