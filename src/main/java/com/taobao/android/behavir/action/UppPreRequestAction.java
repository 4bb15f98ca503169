/*
 * Sends the stored pop-up show counter for the task's scheme as a pre-request. On success it
 * parses the raw response bytes and stores each entry under data.globalResource in the UppStore as
 * an UppGlobalResource, keyed by its schemeId. UppEvneLorAction later looks these resources up by
 * schemeId. A failed request reports failure through tryCallBack.
 */
package com.taobao.android.behavir.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.util.SpUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.upp.UppProtocolImpl;
import com.taobao.android.upp.features.UppGlobalResource;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class UppPreRequestAction extends RequestAction {

    public static final String NAME = "UPPPreRequestAction";

    @Override
    public void handle(BHRContext context, JSONObject resultJson) {
        // Does nothing when the cached global resource for this scheme is unavailable. Otherwise
        // the stored "evneLor_<schemeId>" show counter, or an empty object if there is none, is
        // sent as the request body together with schemeId.
        String schemeId = Utils.getSchemeIdFromTask(context);
        UppGlobalResource globalResource = ((UppProtocolImpl) UppProtocolImpl.getInstance()).getUppStore().getGlobalResourceForSchemeId(schemeId);
        // A resource that is not yet cached does not block the request; only a cached one marked
        // unavailable stops it.
        if(globalResource != null && globalResource.isUnavailable()){
            return;
        }
        JSONObject json = SpUtils.getJson("evneLor_" + schemeId);
        if (json == null) {
            json = new JSONObject();
        }
        json.put("schemeId", schemeId);
        super.handle(context, json);
    }

    @Override
    public void onMTopError(BHRContext context, JSONObject resultJson, int code, MtopResponse response, Object params) {
        // The base error handling runs before the failure callback.
        super.onMTopError(context, resultJson, code, response, params);
        tryCallBack(false, "mtop_error", resultJson, context);
    }

    @Override
    public void onMTopSuccess(BHRContext context, JSONObject resultJson, int code, MtopResponse response, BaseOutDo data, Object params) {
        // 拿到MTop请求返回的字节数据
        if (response != null) {
            byte[] bytedata = response.getBytedata();
            // The body is parsed from the raw response bytes rather than from the typed data
            // argument.
            JSONObject result = JSON.parseObject(bytedata, JSONObject.class);
            if (result == null) {
                return;
            }
            JSONObject dataResult = result.getJSONObject("data");
            JSONObject globalResource = dataResult == null ? null : dataResult.getJSONObject("globalResource");
            // A response without data or with an empty globalResource returns with no callback at
            // all, neither success nor failure.
            if(globalResource == null || globalResource.isEmpty()){
                return;
            }
            // Each key is a schemeId, and a new resource for an existing schemeId is handed to
            // addGlobalResource as well.
            for (String schemeId : globalResource.keySet()){
                JSONObject resource = globalResource.getJSONObject(schemeId);
                if(resource == null){
                    continue;
                }
                UppGlobalResource globalResource1 = new UppGlobalResource(schemeId);
                globalResource1.setData(resource);
                ((UppProtocolImpl) UppProtocolImpl.getInstance()).getUppStore().addGlobalResource(globalResource1);
                // tryCallBack(true) runs once per stored resource, so a response carrying two
                // resources reports success twice.
                tryCallBack(true, "", resultJson, context);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

}
