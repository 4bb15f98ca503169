/*
 * Wraps MTOP calls for the message center. Each public method builds a request object and passes
 * it to syncRequest, which waits for the response, returns its data JSON on success and throws
 * otherwise. Reads go through getModeJSONString as GET and return the "content" array as a JSON
 * string. Deletes and mark-read are sent as POST and report true when a data object came back.
 */
package com.alibaba.wireless.lst.msgcenter.repository.network;

import android.content.Context;

import com.alibaba.wireless.lst.msgcenter.repository.network.request.ListMessageGroupRequest;
import com.alibaba.wireless.lst.msgcenter.repository.network.request.ListUserMessageRequest;
import com.alibaba.wireless.lst.msgcenter.repository.network.request.MarkReadRequest;
import com.alibaba.wireless.lst.msgcenter.repository.network.request.removeByGroupIdRequest;
import com.alibaba.wireless.lst.msgcenter.repository.network.request.removeByMsgIdRequest;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class NetRequest {

    public String mTtid;
    public Context mContext;

    public NetRequest(Context context, String ttid) {
        // The application context is stored, so holding this object does not keep an Activity
        // alive.
        this.mContext = context.getApplicationContext();
        this.mTtid = ttid;
    }

    /**
     * 同步获取消息分组列表
     */
    public String getMessageGroups() throws Exception {
        return getModeJSONString(new ListMessageGroupRequest());
    }

    /**
     * 同步获取消息列表
     */
    public String getUserMessages(String groupId, int pageNo, int pageSize) throws Exception {
        return getModeJSONString(new ListUserMessageRequest(groupId, pageNo, pageSize));
    }

    /**
     * 删除整个消息分组
     */
    public boolean deleteMessageGroup(String groupId) throws Exception {
        // A failed API call throws rather than returning false, so false here means success
        // without a data object.
        return (syncRequest(new removeByGroupIdRequest(groupId), MethodEnum.POST)) != null;
    }

    /**
     * 删除消息文档
     */
    public boolean deleteMessages(String groupId, ArrayList<String> messageIds) throws Exception {
        return (syncRequest(new removeByMsgIdRequest(groupId, messageIds), MethodEnum.POST)) != null;
    }

    /**
     * 消息已读
     */
    public boolean updateReadStatus(String messageId) throws Exception {
        boolean res;
        res = (syncRequest(new MarkReadRequest(messageId), MethodEnum.POST)) != null;
        return res;
    }

    /**
     * 解析返回数据
     */
    private String getModeJSONString(IMTOPDataObject paramMtopRequest) throws Exception {
        // Passing a null method makes syncRequest use GET.
        JSONObject modelJSON = syncRequest(paramMtopRequest, null);
        if (modelJSON == null) {
            return null;
        }
        String body = null;
        // Without a "content" key the result is null, the same as when no data came back, so
        // callers cannot tell the two apart.
        if (modelJSON.has("content")) {
            body = modelJSON.getJSONArray("content").toString();
        }
        return body;
    }

    /**
     * 调用mtop同步请求接口
     *
     * @param paramMtopRequest 请求对象
     * @param methodEnum       请求方法
     */
    private JSONObject syncRequest(IMTOPDataObject paramMtopRequest, MethodEnum methodEnum) throws Exception {
        if (methodEnum == null) {
            methodEnum = MethodEnum.GET;
        }
        MtopResponse response = Mtop.instance(null, mContext).build(paramMtopRequest, mTtid).reqMethod(methodEnum).syncRequest();
        if (response.isApiSuccess()) {
            JSONObject ret = response.getDataJsonObject();
            return ret;
        } else {
            // The retCode string becomes the exception message and is all a caller learns about
            // the failure.
            throw new Exception(response.getRetCode());
        }
    }

}
