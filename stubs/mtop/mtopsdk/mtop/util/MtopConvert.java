// Stand-in for mtopsdk.mtop.util.MtopConvert (Alibaba MTOP SDK): maps response JSON onto a typed
// output object (a BaseOutDo subclass) and input objects onto an MtopRequest.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {
    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject inputDo) {
        return ReflectUtil.convertToMtopRequest(inputDo);
    }

    public static BaseOutDo jsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        return (BaseOutDo) convertJsonToOutputDO(jsonData, outClass);
    }

    public static Object convertJsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        if (jsonData == null || jsonData.length == 0 || outClass == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(jsonData, StandardCharsets.UTF_8), outClass);
        } catch (Exception e) {
            TBSdkLog.e("mtopsdk.MtopConvert", "convertJsonToOutputDO error: " + outClass.getName() + " " + e);
            return null;
        }
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || outClass == null) {
            return null;
        }
        return jsonToOutputDO(response.getBytedata(), outClass);
    }
}
