package daldefen.core.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Lets the app reach the hidden framework members whose signatures start with the given
 * prefixes, by asking the runtime (through reflection on reflection) to exempt them.
 */
public class ClassUnsealer {
    public static boolean unseal(Context context, String... signaturePrefixes) {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod",
                    String.class, Class[].class);
            Class<?> runtimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(runtimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(runtimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{signaturePrefixes});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
