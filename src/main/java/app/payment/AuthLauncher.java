package app.payment;

import android.app.Activity;

import app.payment.verify.TokenCallback;
import app.service3.Service2;

/**
 * Alipay payment, account authorization and identity verification, registered with
 * ServiceManager under this interface (AlipaySupport).
 */
public interface AuthLauncher extends Service2 {

    void checkPwd(Activity activity, String orderId, String uuid, String sceneType, String tip, AuthCallback2 callback);

    void payInner(Activity activity, String orderId, String uuid, String sceneType, String tip, String signFee, AuthCallback2 callback);

    void payOrder(Activity activity, String orderId, String payChannel, String uuid, String verifyToken, AuthCallback2 callback);

    void getAlipayUserId(Activity activity, String sceneType, String authCode, AuthCallback callback);

    void authAlipayAccount(Activity activity, String targetId, String sceneType, AuthCallback callback);

    void fetchVerifyToken(Activity activity, String verifyType, String bizId, String orderInfo, String scene,
                          String verifyChannel, String aid, String verifyExpand, TokenCallback callback);

    void getEnvInfo(Activity activity, VerifyCallback callback);

    void verifyAlipay(Activity activity, String verifyToken, String alipayAppId, String bizName, String extParams, VerifyCallback callback);
}
