/*
 * Tells whether the device's Build.BRAND matches any entry of a list, ignoring case. A null or
 * empty list gives false.
 */
package app.ui;

import android.os.Build;

import app.util2.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class BrandChecker {

    public static boolean isBrandInList(List<String> brands) {
        if (!CollectionUtils.isEmptyCollection((Collection) brands)) {
            int i = 0;
            while (i < brands.size()) {
                // The scan stops at the first match. A null entry simply fails to match, because
                // equalsIgnoreCase returns false for null.
                if (!Build.BRAND.equalsIgnoreCase(brands.get(i))) {
                    i++;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

}
