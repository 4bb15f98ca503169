package app.payment.verify.api;

import com.alibaba.wireless.pay.support.response.VerifyTokenModel;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import rx.Observable;

/**
 * Asks the server for the token that starts an Alipay identity verification.
 */
public interface VerifyTokenApi {

    @Api("mtop.alibaba.lsttrade.alipay.getVerifyToken")
    @Session(encode = true, value = true)
    Observable<VerifyTokenModel> requestVerifyToken(@Param("verifyType") String verifyType,
                                                    @Param("bizId") String bizId,
                                                    @Param("orderInfo") String orderInfo,
                                                    @Param("scene") String scene,
                                                    @Param("verifyChannel") String verifyChannel,
                                                    @Param("aid") String aid,
                                                    @Param("verifyExpand") String verifyExpand,
                                                    @Param("bioInfo") String bioInfo,
                                                    @Param("terminal") String terminal);
}
