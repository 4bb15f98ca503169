package com.alipay.android.phone.lst.util;

import android.os.Build;

/**
 * Device helpers of the scan tool.
 */
public class Util {

    public static Phone getPhone() {
        Phone phone = new Phone();
        phone.os = Build.VERSION.SDK_INT;
        phone.brand = Build.BRAND;
        return phone;
    }
}
