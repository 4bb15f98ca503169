/*
 * Sends an MtopBuilder's request on the calling thread and returns a NetResult. The response is
 * mapped by the ResultConverter, and its data is replaced with the response's data JSON parsed
 * into the given type.
 */
package net.misalin.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetResult;

import org.json.JSONObject;

import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import net.misalin.Converter2;
import app.net.mtop.convert.ResultConverter;

public class SyncCaller {

    public Converter2<MtopResponse, NetResult> converter = new ResultConverter();

    public <T> NetResult<T> requestSync(MtopBuilder builder, Type type) {
        NetResult<T> mtopResponse = null;

        try {
            // A request that names no API is not sent.
            if (TextUtils.isEmpty(builder.getMtopRequest().getApiName())) {
                throw new IllegalArgumentException("no API name");
            }
            MtopResponse response = builder.syncRequest();

            JSONObject jsonObject = response.getDataJsonObject();
            // Missing data JSON gives null data instead of an error. The data is set whether or
            // not the API call succeeded.
            T dataObject = jsonObject == null ? null : JSON.<T>parseObject(jsonObject.toString(), type);

            mtopResponse = converter.to(response);
            mtopResponse.setData(dataObject);
        } catch (Exception e) {
            e.printStackTrace();
            mtopResponse = new NetResult<T>();
            mtopResponse.setErrCode("ERROR");
            mtopResponse.setErrDescription(e.getMessage());
        }

        return mtopResponse;
    }
}
