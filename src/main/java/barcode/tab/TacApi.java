/*
 * Declares the tac execute call: a POST that sends msCode and a params JSON string and returns the
 * JSON reply through an Observable.
 */
package barcode.tab;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface TacApi {

    @Api(post = true, value = "mtop.alibaba.lst.tac.execute")
    Observable<JSONObject> executeTac(@Param("msCode") String msCode, @Param("params") String params);
}
