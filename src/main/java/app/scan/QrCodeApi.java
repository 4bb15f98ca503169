/*
 * Declares the queryUnique remote call, which takes bizCode and shortName parameters and delivers
 * the response as an Observable of JSONObject.
 */
package app.scan;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface QrCodeApi {
    @Api("com.taobao.xcode.qrcode.queryUnique")
    Observable<JSONObject> queryUniqueCode(
            @Param("bizCode") String bizCode,
            @Param("shortName") String shortName
    );
}
