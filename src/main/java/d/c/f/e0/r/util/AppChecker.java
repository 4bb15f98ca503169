/*
 * Reports whether the running app is the retailer app by comparing the context's package name to a
 * fixed package name.
 */
package d.c.f.e0.r.util;

import android.content.Context;
import android.text.TextUtils;

public class AppChecker {
	public static boolean isLstRetailerApp(Context context) {
		return TextUtils.equals("com.alibaba.wireless.lstretailer", context.getPackageName());
	}
}
