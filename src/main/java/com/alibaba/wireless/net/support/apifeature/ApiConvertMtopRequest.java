/*
 * Turns an ApiMethod into a ready MtopBuilder. The method's name, version, session and encode
 * flags and its params serialized to JSON fill an MtopRequest, which is wrapped in an MtopBusiness
 * built from the context's Mtop instance and the stored ttid. Only in the daily environment is a
 * saved project tag added as a header and a query parameter, and POST is set only when the method
 * asks for it.
 */
package com.alibaba.wireless.net.support.apifeature;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import net.misalin.Converter2;
import net.misalin.api.ApiMethod;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class ApiConvertMtopRequest implements Converter2<ApiMethod, MtopBuilder> {
    public final Context mContext;
    public final boolean mDailyEnv;
    public final String mTTid;

    public ApiConvertMtopRequest(Context context, String ttid, boolean dailyEnv) {
        mContext = context;
        mDailyEnv = dailyEnv;
        mTTid = ttid;
    }

    @Override
    public MtopBuilder to(ApiMethod apiMethod) {
        MtopRequest request = new MtopRequest();
        request.setApiName(apiMethod.getApiName());
        request.setVersion(apiMethod.getVersion());
        request.setNeedSession(apiMethod.isSessionRequired());
        request.setNeedEcode(apiMethod.isSessionEncode());
        request.setData(JSON.toJSONString(apiMethod.getParams()));

        MtopBusiness business = MtopBusiness.build(Mtop.instance(mContext), request, mTTid);

        // Outside the daily environment, shared preferences are not read at all.
        if (mDailyEnv) {
            String mtopProjectTag = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString("mtop_project_tag", null);
            if (!TextUtils.isEmpty(mtopProjectTag)) {
                Map<String, String> headerMap = new HashMap<String, String>();
                // A stored tag of abc gives the header value scm_project=abc and the query
                // parameter abc.
                headerMap.put("EagleEye-UserData", "scm_project=" + mtopProjectTag);
                business.headers(headerMap);
                business.addHttpQueryParameter("tb_eagleeyex_scm_project", mtopProjectTag);
            }
        }


        if (apiMethod.isPost()) {
            business.reqMethod(MethodEnum.POST);
        }
        return business;
    }
}
