// Stand-in for the app update SDK client (update.sdk.client.app.core.remote): the two update
// requests, answered through an mtop listener.
package update.sdk.client.app.core.remote;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface AppUpdateService {

    void getDeviceAppReleaseDetail(Context context, String appId, String deviceName, IRemoteBaseListener listener);

    void upsertAppCrowdData(Context context, MmcUsertCrowdDTO data, IRemoteBaseListener listener);
}
