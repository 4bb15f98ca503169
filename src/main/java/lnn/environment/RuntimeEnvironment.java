package lnn.environment;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tells which app the LNN module runs in.
 */
public class RuntimeEnvironment {

    public static final String LST_PACKAGE = "com.alibaba.wireless.lstretailer";

    public static boolean isLst(Context context) {
        return context != null && TextUtils.equals(LST_PACKAGE, context.getPackageName());
    }
}
