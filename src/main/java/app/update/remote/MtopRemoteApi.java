/*
 * Sends the two update-service requests over MTOP. Each method fills a request data object and
 * creates an MtopRequester typed with the class the response is parsed into. It then passes the
 * caller's listener to request, which reports the outcome. queryDeviceAppDetail reads into
 * MmcAiotDeviceAppDetailDTO, and upsertCrowd reads into StringResultModel.
 */
package app.update.remote;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.alibaba.mmc.app.update.model.StringResultModel;
import com.alibaba.mmc.app.update.request.GetDeviceAppReleaseDetailByAppStore;
import com.alibaba.mmc.app.update.request.UpsertAppCrowdData;
import com.alibaba.mmc.app.update.rpc.MtopRequester;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public class MtopRemoteApi implements RemoteApi {

    @Override
    public void queryDeviceAppDetail(Context context, String appId, String model, IRemoteBaseListener listener) {
        // The model argument is sent as the request's device name; appId and deviceName are the
        // only fields set.
        GetDeviceAppReleaseDetailByAppStore dataObject = new GetDeviceAppReleaseDetailByAppStore();
        dataObject.setAppId(appId);
        dataObject.setDeviceName(model);
        MtopRequester<MmcAiotDeviceAppDetailDTO> requester = MtopRequester.create(MmcAiotDeviceAppDetailDTO.class);
        requester.setDataObject(dataObject);
        requester.request(context, listener);
    }

    @Override
    public void upsertCrowd(Context context, MmcUsertCrowdDTO data, IRemoteBaseListener listener) {
        // Ten fields are copied one by one from the DTO into the request, so a field added to
        // MmcUsertCrowdDTO is not sent unless it is also copied here.
        UpsertAppCrowdData dataObj = new UpsertAppCrowdData();
        dataObj.setAppId(data.getAppId());
        dataObj.setDeviceName(data.getDeviceName());
        dataObj.setVersionCode(data.getVersionCode());
        dataObj.setType(data.getType());
        dataObj.setUserId(data.getUserId());
        dataObj.setUserName(data.getUserName());
        dataObj.setVersionName(data.getVersionName());
        dataObj.setWarehouseCode(data.getWarehouseCode());
        dataObj.setLogisticsWareHouseCode(data.getLogisticsWareHouseCode());
        dataObj.setMerchantCode(data.getMerchantCode());
        MtopRequester<StringResultModel> requester = MtopRequester.create(StringResultModel.class);
        requester.setDataObject(dataObj);
        requester.request(context, listener);
    }
}
