/*
 * Loads a JNI helper class from a system jar when this class is initialized, and exposes static
 * wrappers that forward to its methods on one shared instance. The static block first fills the
 * class, constructor and Method fields, then creates the instance. Each wrapper boxes its
 * arguments, invokes the matching Method on that instance and unboxes an Integer result. Any
 * exception, including a missing jar, class or method, becomes a return of -1, which is the only
 * failure signal callers receive.
 */
package com.miui.miuibooster;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MiuiBooster {
    public static final int CPU_LEVEL_0 = 0;
    public static final int CPU_LEVEL_1 = 1;
    public static final int CPU_LEVEL_2 = 2;
    public static final int CPU_LEVEL_3 = 3;
    public static Method cancelCpuHighFreqMethod;
    public static Method checkPermissionMethod;
    public static Class<?> clazz;
    public static Constructor<?> constructor;
    public static Object instance;
    public static Method requestCpuHighFreqMethod;
    public static Method start;

    static {
        try {
            // A PathClassLoader parented to the system class loader reads the jar at this fixed
            // path. If the file or class is absent, loadClass throws, the lookups below are
            // skipped, and their fields stay null.
            clazz = new PathClassLoader("/system/framework/MiuiBooster.jar", ClassLoader.getSystemClassLoader()).loadClass("com.miui.performance.MiuiBoosterJNI");
            constructor = clazz.getConstructor(new Class[0]);
            // Parameter types must match the declared signature exactly, and getDeclaredMethod
            // only finds methods declared on that class itself.
            start = clazz.getDeclaredMethod("initMiuiBooster", new Class[]{String.class, Integer.TYPE, String.class});
            requestCpuHighFreqMethod = clazz.getDeclaredMethod("requestCpuHighFreq", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Long.TYPE});
            cancelCpuHighFreqMethod = clazz.getDeclaredMethod("cancelCpuHighFreq", new Class[]{Integer.TYPE, Long.TYPE});
            checkPermissionMethod = clazz.getDeclaredMethod("checkPermission", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Long.TYPE});
        } catch (Exception e) {
            new StringBuilder("MiuiBooster() : Exception_1 = ").append(e);
        }
        // This is a separate try so a failed construction keeps the Method lookups above. The null
        // check covers the case where the first block failed before the constructor was found.
        try {
            if (constructor != null) {
                instance = constructor.newInstance(new Object[0]);
            }
        }catch (Exception e){
            new StringBuilder("MiuiBooster() : Exception_2 = ")
                    .append(e);

        }
    }


    public static int cancelCpuHighFreq(int cpuLevel, long releaseOpCode) {
        try {
            // If setup failed, the Method or instance is null and invoke throws, so the catch
            // returns -1. A non-Integer result would throw ClassCastException, which is caught the
            // same way.
            return ((Integer) cancelCpuHighFreqMethod.invoke(instance,
                    Integer.valueOf(cpuLevel), Long.valueOf(releaseOpCode))).intValue();
        } catch (Exception e) {
            new StringBuilder("cancel cpu high failed, e:").append(e.toString());
            return -1;
        }
    }

    public static int requestCpuHighFreq(int cpuLevel, long requestOpCode, int duration, int before, int after, long timeStamp) {
        try {
            // Boxed arguments must follow the order of the parameter types looked up in the static
            // block: int, long, int, int, int, long.
            return ((Integer) requestCpuHighFreqMethod.invoke(instance, Integer.valueOf(cpuLevel), Long.valueOf(requestOpCode), Integer.valueOf(duration), Integer.valueOf(before), Integer.valueOf(after), Long.valueOf(timeStamp))).intValue();
        } catch (Exception e) {
            new StringBuilder("request cpu high failed , e:").append(e.toString());
            return -1;
        }
    }

    public static int checkPermission(int uid, int pid, int level, long timeStamp) {
        try {
            return ((Integer) checkPermissionMethod.invoke(instance, Integer.valueOf(uid), Integer.valueOf(pid), Integer.valueOf(level), Long.valueOf(timeStamp))).intValue();
        } catch (Exception e) {
            new StringBuilder("check permission failed , e:").append(e.toString());
            return -1;
        }
    }

    public static int initMiuiBooster(String packageName, int method, String methodName) {
        try {
            // This uses the Method held in the field named start, which was looked up as
            // initMiuiBooster.
            return ((Integer) start.invoke(instance, packageName, Integer.valueOf(method), methodName)).intValue();
        } catch (Exception e) {
            new StringBuilder("init booster failed,e:").append(e.toString());
            return -1;
        }
    }
}
