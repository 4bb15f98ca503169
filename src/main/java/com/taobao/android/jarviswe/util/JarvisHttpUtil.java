/*
 * Sends one blocking HTTP request through an anetwork HttpNetwork built from the engine's context
 * and returns the response body as text. Headers and parameters from the maps are attached as
 * given, and the method is set only when one is passed. A positive status code counts as a reply,
 * and its bytes are decoded as UTF-8. Any other code, or a decoding failure, yields an empty
 * string.
 */
package com.taobao.android.jarviswe.util;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.BasicHeader;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;
import anetwork.channel.http.HttpNetwork;

import com.taobao.android.jarviswe.JarvisEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JarvisHttpUtil {

    public static final String TAG = "JarvisHttpUtil";
    /**
     * Both timeouts are handed to every request unchanged, and RETRY_TIME of 0 is passed as the
     * retry count.
     */
    public static final int READ_TIMEOUT = 20000;
    public static final int CONN_TIMEOUT = 20000;
    public static final int RETRY_TIME = 0;


    public static String doRequest(String url, String method, Map<String, String> headers, Map<String, String> params) {
        String urlMsg = "upload binding info url：" + url;
        Context context = JarvisEngine.getInstance().getContext();
        Network network = new HttpNetwork(context);
        Request request = new RequestImpl(url);
        request.setBizId("89"); //jarviswe号
        request.setConnectTimeout(CONN_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        request.setRetryTime(RETRY_TIME);
        if (!TextUtils.isEmpty(method)) {
            request.setMethod(method);
        }
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                request.setHeader(new BasicHeader(item.getKey(), item.getValue()));
            }
        }
        if (params != null && params.size() > 0) {
            List<Param> paramList = new ArrayList<Param>();
            for (Map.Entry<String, String> item : params.entrySet()) {
                paramList.add(new StringParam(item.getKey(), item.getValue()));
            }
            request.setParams(paramList);
        }

        // Blocks the calling thread until the network returns a response.
        Response response = network.syncSend(request, null);
        int code = response.getStatusCode();
        String codeMsg = "status code：" + code;
        String resultStr = "";
        // Only the sign of the code is checked, so the body of a 404 or 500 reply is still
        // returned as text.
        if (code > 0) {
            String successMsg = "success：" + url;
            byte[] data = response.getBytedata();
            try {
                resultStr = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            String resultMsg = "result string: " + resultStr;
        } else {
            String failureMsg = "failure：" + url;
        }
        return resultStr;
    }


}
