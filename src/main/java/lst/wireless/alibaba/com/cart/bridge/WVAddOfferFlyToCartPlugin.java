/*
 * JS bridge plugin for the fly action. It reads startX and startY from the page, scales them by
 * screen width, and posts a FlyToCartEvent with the results on the event bus of the web view's
 * activity.
 */
package lst.wireless.alibaba.com.cart.bridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.bridge.BridgeReply;
import app.util3.ScreenUtil2;
import app.common.lib.event.AppEventBus;

import app.tracking2.PageTracker;

import app.cart.offersync.FlyToCartEvent;

public class WVAddOfferFlyToCartPlugin extends WVApiPlugin {
    /**
     * Maps a coordinate on a 750-unit-wide layout onto screen width. For example, 375 on a
     * 1080-wide screen gives 375 × 1.44 = 540, with the fraction truncated toward zero.
     */
    private int transform(int pixels, Context context) {
        return (int) (pixels * (ScreenUtil2.getScreenWidth(context) / 750.0));
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            if (TextUtils.equals(action, "fly")) {
                // Without a web view there is no context or activity to use, so the call is
                // declined.
                if (callback.getWebview() == null) {
                    return false;
                }
                JSONObject jsonObject = JSON.parseObject(params);
                // getIntValue returns 0 for a missing key, so absent coordinates start at the
                // origin.
                int startX = jsonObject.getIntValue("startX");
                startX = transform(startX, callback.getWebview().getContext());
                int startY = jsonObject.getIntValue("startY");
                startY = transform(startY, callback.getWebview().getContext());
                AppEventBus.getInstance(BridgeReply.getActivity(callback.getWebview())).post(
                        FlyToCartEvent.class,
                        new FlyToCartEvent(startX, startY)
                );
                return true;
            }
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("AddCartComponent");
            hitBuilder.setControlName("addOfferEvent");
            hitBuilder.putProperty("excep", Log.getStackTraceString(e));
            hitBuilder.send();
        }
        // Any action other than fly also ends here with false.
        return false;
    }

}
