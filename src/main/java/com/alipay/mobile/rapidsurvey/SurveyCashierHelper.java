/*
 * Keeps one process-wide cashier state string, starting as "KExitMiniPayViewNotification", that
 * any caller can overwrite and read.
 */
package com.alipay.mobile.rapidsurvey;

public class SurveyCashierHelper {
    
    public static String mCashierState = "KExitMiniPayViewNotification";
    
    public static void setCashierState(String state) {
        mCashierState = state;
    }
    
    public static String getCashierState() {
        return mCashierState;
    }
}
