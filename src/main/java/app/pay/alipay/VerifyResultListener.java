/*
 * Turns an identity-verification result into the map a TokenCallback expects. Code "1000",
 * ignoring case, gives success "true" with verifyId, token, bizName, code and message under
 * "data". Any other code gives success "false" with only code and message, after a
 * getVerifyAlipay_failed hit that includes verifyId. "success" holds a string, not a Boolean. Both
 * outcomes go to the callback of the subscriber that created this listener.
 */
package app.pay.alipay;

import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

import java.util.HashMap;
import java.util.Map;

public class VerifyResultListener implements VIListenerByVerifyId {

    private final VerifyTokenSubscriber subscriber;

    public VerifyResultListener(VerifyTokenSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onVerifyResult(String verifyId, String token, String bizName, VerifyIdentityResult verifyIdentityResult) {
        String code = verifyIdentityResult.getCode();
        Map<String, Object> result = new HashMap<>();
        if ("1000".equalsIgnoreCase(code)) {
            Map<String, Object> data = new HashMap<>();
            data.put("verifyId", verifyId);
            data.put("token", token);
            data.put("bizName", bizName);
            data.put("code", verifyIdentityResult.getCode());
            data.put("message", verifyIdentityResult.getMessage());
            result.put("data", data);
            result.put("success", "true");
            subscriber.callback.onSuccess(result);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("code", verifyIdentityResult.getCode());
            data.put("message", verifyIdentityResult.getMessage());
            result.put("data", data);
            result.put("success", "false");
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("getVerifyAlipay_failed");
            hit.putProperty("code", verifyIdentityResult.getCode());
            hit.putProperty("message", verifyIdentityResult.getMessage());
            hit.putProperty("verifyId", verifyId);
            hit.send2();
            subscriber.callback.onFailed(result);
        }
    }
}
