/*
 * Reports whether one fixed package is installed by asking PackageManager for its info. Any thrown
 * error counts as not installed, and isInstalled only delegates.
 */
package app.renrevik;

import android.content.Context;
import android.content.pm.PackageManager;

public class AlipayInstallChecker {

    public static boolean isAlipayInstalled(Context context){
        boolean exists = true;
        PackageManager pm = context.getPackageManager();
        String alipayPkg = "com.eg.android.AlipayGphone";
        try{
            pm.getPackageInfo(alipayPkg,0);
        }catch (Throwable t){
            exists = false;
        }
        return exists;
    }

    public static boolean isInstalled(Context context) {
        return isAlipayInstalled(context);
    }
}
