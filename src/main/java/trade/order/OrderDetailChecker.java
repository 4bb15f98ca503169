/*
 * Tells whether the activity behind a view or context is an OrderDetailActivity, resolving that
 * activity through ContextUtils.getActivity.
 */
package trade.order;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;

import app.util2.ContextUtils;

public class OrderDetailChecker {
    public static boolean isOrderDetailPage(View view){
        return isOrderDetailPage(view.getContext());
    }

    public static boolean isOrderDetailPage(Context context){
        Activity activity= ContextUtils.getActivity(context);
        // A null activity yields false.
        return activity != null && activity instanceof OrderDetailActivity;
    }
}
