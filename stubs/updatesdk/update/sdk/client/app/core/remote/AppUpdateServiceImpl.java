// Stand-in for the app update SDK client (update.sdk.client.app.core.remote): sends the update
// requests of com.alibaba.mmc.app.update.request over mtop with MtopRequester, parsing the reply
// into the detail DTO or the string result.
package update.sdk.client.app.core.remote;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.alibaba.mmc.app.update.model.StringResultModel;
import com.alibaba.mmc.app.update.request.GetDeviceAppReleaseDetailByAppStore;
import com.alibaba.mmc.app.update.request.UpsertAppCrowdData;
import com.alibaba.mmc.app.update.rpc.MtopRequester;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public class AppUpdateServiceImpl implements AppUpdateService {

    @Override
    public void getDeviceAppReleaseDetail(Context context, String appId, String deviceName, IRemoteBaseListener listener) {
        GetDeviceAppReleaseDetailByAppStore request = new GetDeviceAppReleaseDetailByAppStore();
        request.setAppId(appId);
        request.setDeviceName(deviceName);
        MtopRequester.create(MmcAiotDeviceAppDetailDTO.class).setDataObject(request).request(context, listener);
    }

    @Override
    public void upsertAppCrowdData(Context context, MmcUsertCrowdDTO data, IRemoteBaseListener listener) {
        UpsertAppCrowdData request = new UpsertAppCrowdData();
        request.setAppId(data.getAppId());
        request.setDeviceName(data.getDeviceName());
        request.setVersionCode(data.getVersionCode());
        request.setVersionName(data.getVersionName());
        request.setWarehouseCode(data.getWarehouseCode());
        request.setLogisticsWareHouseCode(data.getLogisticsWareHouseCode());
        request.setType(data.getType());
        request.setUserId(data.getUserId());
        request.setUserName(data.getUserName());
        request.setMerchantCode(data.getMerchantCode());
        MtopRequester.create(StringResultModel.class).setDataObject(request).request(context, listener);
    }
}
