/*
 * Wraps the Mtop SDK for JSON calls. init stores a context and app key in static fields, and every
 * request builds its call from those fields, so init must run first. A failed API response is
 * turned into an exception.
 */
package im.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopClient {

    public static Context context;
    public static String appKey;

    public static void init(Context context, String appKey) {
        // Keeps the application context, so the static field does not hold on to whatever
        // shorter-lived context was passed in.
        MtopClient.context = context.getApplicationContext();
        MtopClient.appKey = appKey;
    }

    /**
     * Returns the response data reparsed as a fastjson object. A null method means GET, and a
     * non-success response throws with its ret code as the message.
     */
    public static JSONObject request(IMTOPDataObject mtopParams, MethodEnum method) throws Exception {
        if (method == null) {
            method = MethodEnum.GET;
        }

        Mtop mtopInstance = Mtop.instance(null, context);
        MtopBuilder mtopBuilder = mtopInstance.build(mtopParams, appKey);
        mtopBuilder.reqMethod(method);
        MtopResponse response = mtopBuilder.syncRequest();
        if (!response.isApiSuccess()) {
            throw new Exception(response.getRetCode());
        }

        return JSON.parseObject(response.getDataJsonObject().toString());
    }
}
