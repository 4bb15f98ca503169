/*
 * On API 26 only, clears the requested screen orientation of translucent or floating activities.
 * applyOrientationFix reads the Activity's private mActivityInfo by reflection and asks
 * isTranslucent whether the window theme is translucent or floating. If it is,
 * resetScreenOrientation rewrites that object's screenOrientation, and a tracking hit naming the
 * activity is sent. fixOrientationIfEnabled hands the same work to the trigger for the
 * "orientationset_switch" online switch. Reflection failures are printed and leave the activity
 * unchanged.
 */
package app.util3;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;

public class OrientationFixer {

    public static void fixOrientation(Activity activity){
        applyOrientationFix(activity);
    }

    public static void applyOrientationFix(Activity activity){
        if (activity == null) return;

        // Equality, not >=, so API 27 and later skip all of this.
        if (isOreo()) {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                Object obj = field.get(activity);
                if (isTranslucent(activity)) {
                    resetScreenOrientation(obj);
                    PageTracker.HitBuilder sb = PageTracker.newClickHit("ForceOrientationSetUtil");
                    sb.setControlName("fixOrientation");
                    sb.putProperty("name", activity.getLocalClassName());
                    sb.send2();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The activity is captured by the Provider; whether and when handle runs is decided by the
     * Trigger that execute starts.
     */
    public static void fixOrientationIfEnabled(Activity activity){
        Trigger trigger = OnlineSwitch.getTrigger("orientationset_switch");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                fixOrientation(activity);
                return null;
            }
        });
        trigger.execute();
    }

    public static boolean isOreo(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    public static boolean isTranslucent(Activity activity) {
        boolean _isTranslucent = false;
        TypedArray obtainStyledAttributes = null;
        try {
            // The theme's Window attributes are read through the platform's internal styleable
            // array, found by reflection; any lookup failure is caught and the method returns
            // false.
            obtainStyledAttributes = activity.obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get((Object) null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            method.setAccessible(true);
            // The method is invoked with a null receiver, so it is called as a static method
            // taking the TypedArray.
            _isTranslucent = ((Boolean) method.invoke((Object) null, new Object[]{obtainStyledAttributes})).booleanValue();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally releases the TypedArray even when the reflective call throws.
            if (obtainStyledAttributes != null) {
                obtainStyledAttributes.recycle();
            }
        }
        return _isTranslucent;
    }

    // Sets the ActivityInfo's screenOrientation to -1 (unspecified)
    public static void resetScreenOrientation(Object obj) {
        try {
            // obj is expected to be the ActivityInfo read in applyOrientationFix. getDeclaredField
            // searches only that exact class, and a null obj or a missing field ends in the catch.
            Field declaredField = obj.getClass().getDeclaredField("screenOrientation");
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.setInt(obj, -1);
                declaredField.setAccessible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
