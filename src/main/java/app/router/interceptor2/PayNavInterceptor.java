/*
 * Turns a pay url into a payment call. getMatchRule claims urls equal to the pay package name once
 * their query is stripped. run sends a tracking hit, reads the order id, pay channel, token and
 * the success and fail urls from the query, makes a fresh session id, and calls
 * AuthLauncher.payOrder when the context is an Activity. PayResultCallback keeps the context and
 * both result urls and navigates to the matching one when payment ends.
 */
package app.router.interceptor2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.callback.RuleFilter;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.nav.router.NavTarget;
import app.payment.AuthCallback2;
import app.payment.AuthLauncher;
import app.service2.Services;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class PayNavInterceptor implements NavTarget {
    public final String payPackage = "com.android.alibaba.pay";

    @Override
    public MatchRuleEntry getMatchRule() {
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        return isPayPackage(url);
                    }
                })
                .build();
    }

    /**
     * Matches when the url less its query (which run reads: orderid, payChannel, verifyToken, the
     * success and fail urls) equals the package name exactly, not a url that contains it.
     */
    public boolean isPayPackage(String url) {
        return TextUtils.equals(payPackage, LoginPermissionInterceptor.stripQuery(url));
    }


    @Override
    public Void run(RoutingModel req) {

        PageTracker.HitBuilder builder = PageTracker.newCustomHit("pay");
        builder.setControlName("PayNavTarget_pay_navTo");
        builder.putProperty("url", req.uri);
        builder.send2();


        // Each of these query values is read as a String; any other type throws
        // ClassCastException.
        String failUrl = req.queryParams().get("failUrl");
        String orderId = req.queryParams().get("orderid");
        String returnUrl = req.queryParams().get("returnUrl");
        String sucessUrl = req.queryParams().get("sucessUrl");
        String payChannel = req.queryParams().get("payChannel");
        // A new random UUID is made on each call, so every payment attempt gets its own session
        // id.
        String sid = UUID.randomUUID().toString();
        String token = req.queryParams().get("verifyToken");
        // Each result url falls back to returnUrl; e.g. with only returnUrl=x given, both are x.
        // The success key is read under the spelling sucessUrl.
        String successUrl = sucessUrl == null ? returnUrl : sucessUrl;
        String failUrl1 = failUrl == null ? returnUrl : failUrl;
        
        // Each url is decoded once as UTF-8, so "%3A" becomes ":" and "+" a space. The caught
        // exception covers only an unknown charset name; a malformed escape such as "%zz" throws
        // IllegalArgumentException out of run.
        try {
            if(successUrl != null){
                successUrl = URLDecoder.decode(successUrl, "utf-8");
            }
            if(failUrl1 != null){
                failUrl1 = URLDecoder.decode(failUrl1, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Without an Activity context nothing is paid and only the first hit is sent.
        if(req.getContext()instanceof Activity){
            PageTracker.HitBuilder builder1 = PageTracker.newCustomHit("pay");
            builder1.setControlName("PayNavTarget_pay");
            builder1.putProperty("orderId", orderId);
            builder1.putProperty("payChannel", payChannel);
            builder1.putProperty("verifyToken", token);
            builder1.send2();
            ServiceManager.get(AuthLauncher.class)
                    .payOrder((Activity) req.getContext(), orderId,payChannel,sid,token,new PayResultCallback(req.getContext(),successUrl,failUrl1));
        }
        return null;
    }


    /**
     * Ties a payment result to the urls decoded in run; both outcomes go through openUrl.
     */
    public class PayResultCallback implements AuthCallback2 {
        @Override
        public void onPayFailed(Context context, String errorCode, String errorMessage, String m3, String fallbackUrl) {
            // A failure opens the stored fail url.
            openUrl(context,errorCode,errorMessage,errorCode,this.failUrl);
        }

        @Override
        public void onPaySuccess(Context context, String errorCode, String errorMessage, String m3) {
            openUrl(context,errorCode,errorMessage,errorCode,this.successUrl);

        }

        /**
         * Navigates only for a nonempty url other than the words refresh and back; those words and
         * empty values open nothing. Navigation uses the stored context field.
         */
        public final void openUrl(Context context, String errorCode, String errorMessage, String m3, String successUrl1) {
            if(TextUtils.isEmpty(successUrl1)){

            }else{
                if(!"refresh".equals(successUrl1) && !"back".equals(successUrl1)){
                    Services.getNavigationService().navigate(this.context,Uri.parse(successUrl1));
                }
            }

        }


        public Context context ;
        public volatile String successUrl;
        public volatile String failUrl;

        /**
         * The urls arrive already decoded; sucess may be null when neither sucessUrl nor returnUrl
         * was given.
         */
        public PayResultCallback(Context context,String sucess,String fail){
            this.context = context;
            this.successUrl= sucess;
            this.failUrl = fail;
        }
    }
}
