/*
 * Reads two online switches into static flags once, when the class is first loaded, and uses the
 * first flag to choose between a degrade placeholder view and a common cart view. degradeActive
 * only ever becomes true by copying addCartDegraded.
 */
package addcart.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.jsbridge.onlineswitch.OnlineSwitch;

import app.tracking2.PageTracker;

import lst.wireless.alibaba.com.cart.ui.CommonCartComponent;
import lst.wireless.alibaba.com.cart.ui.DegradeCartCompomnent;

/**
 * 工厂方法，生产加购组件：普通购物车、降级占位
 */
public class CartComponentFactory {
    public static boolean useDegradeComponent = false;
    public static boolean addCartDegraded = false;
    public static boolean degradeActive = false;
    static {
        try {
            useDegradeComponent = TextUtils.equals(OnlineSwitch.getSwitch("addCartComponentDegrade").getValue(),"degradeToNormal");
            addCartDegraded = TextUtils.equals(OnlineSwitch.getSwitch("AddCartDegrade").getValue(),"degrade");
            if(addCartDegraded){
                degradeActive = addCartDegraded;
            }
        } catch (Exception e) {
            // Any failure reading the switches is reported to page tracking with its stack trace,
            // and the flags then keep their false defaults.
            PageTracker.newCustomHit("AddCartComponent").event("degradeExcep").param("excep",
                    Log.getStackTraceString(e)).send();
        }
    }

    public static View createCartComponent(Context ctx,int from){
        // The flag is fixed at class load, so a switch change takes effect only in a new process.
        if(useDegradeComponent){
            return new DegradeCartCompomnent(ctx);
        }else{
            return new CommonCartComponent(ctx,null,from);
        }
    }
}
