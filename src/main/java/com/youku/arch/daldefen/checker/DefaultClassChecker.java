/*
 * Reports which names from a given class list a ClassLoader has actually loaded. It reads the
 * loader's private classTable pointer via reflection and hands it, with the names, to a native
 * library. init() must run first: it rejects API levels below 24, lifts hidden-API restrictions
 * above Android 9, resolves the classTable and Class.status fields, and loads the daldefen
 * library. It sets enabled only if the native side reports its hook as active. filterClasses()
 * then converts names to descriptors, queries native code and converts the results back. When
 * filterInited is set, it keeps only interfaces and classes whose status is in validFlags.
 */
package com.youku.arch.daldefen.checker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import filter.ClassChecker;
import daldefen.core.util.ClassUnsealer;
import daldefen.core.util.log.Log2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassChecker实现类
 */
public class DefaultClassChecker implements ClassChecker {
    public static final String TAG = "DefaultClassChecker";

    public final Context context;
    /**
     * Stays false unless init() completes every step; filterClasses() returns an empty list while
     * it is false.
     */
    public boolean enabled = false;
    /**
     * Both fields are resolved in init() and read only by filterClasses() after enabled is true,
     * so they are set whenever they are used.
     */
    public Field classTableField;
    public Field statusField;

    // 是否过滤已经初始化过的class
    public final boolean filterInited;
    // 有效的class状态
    public final ArrayList<Integer> validFlags = new ArrayList<>();

    public DefaultClassChecker(Context context) {
        // Defaults to filtering loaded classes by their status.
        this(context, true);
    }

    public DefaultClassChecker(Context context, boolean filterInited) {
        this.context = context;
        this.filterInited = filterInited;
    }

    /**
     * Get ClassLoader classTable field
     *
     * @return field
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public final boolean initClassTableField() {
        boolean result = false;
        try {
            // Above API 28 the field is looked up directly, which relies on the unseal done in
            // init(); at or below 28, getDeclaredField is itself invoked through reflection on
            // ClassLoader.class.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { // after android 9
                Class<?> clazz = Class.forName("java.lang.ClassLoader");
                classTableField = clazz.getDeclaredField("classTable");
            } else {
                Method getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField",
                        String.class);
                classTableField = (Field) getDeclaredField.invoke(ClassLoader.class, "classTable");
            }

            classTableField.setAccessible(true);
            result = true;
        } catch (Throwable e) {
            Log2.error(TAG, "Failed to get ClassLoader classTable");
        }

        // Any failure, including a missing field, is logged and reported as false rather than
        // thrown, so init() can stop early.
        return result;
    }

    /**
     * Get Class status field
     *
     * @return field
     */
    @SuppressLint("DiscouragedPrivateApi")
    public final boolean initStatusField() {
        boolean result = false;

        try {
            // filterClasses() reads this field with getInt, so status values are compared as ints.
            Field field = Class.class.getDeclaredField("status");
            field.setAccessible(true);
            statusField = field;
            result = true;
        } catch (Throwable e) {
            Log2.error(TAG, "Failed to get Class status");
        }

        return result;
    }

    /**
     * 初始化
     */
    @Override
    @SuppressLint({"DiscouragedPrivateApi", "SoonBlockedPrivateApi"})
    public void init() {
        // Below API 24 init() returns with enabled still false, so every later filterClasses()
        // call returns an empty list.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log2.warn(TAG, "Terminated. Only support OS Version >= 24(7.x), current is " + Build.VERSION.SDK_INT);
            return;
        }

        // These status values count as valid when filterInited is set; they are appended on each
        // init() call, so a repeated init() stores duplicates, which contains() tolerates.
        validFlags.add(0xF0000000);
        validFlags.add(0xE0000000);

        // unseal for api stub
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Unsealing must precede initClassTableField(), whose direct lookup above API 28
            // depends on it.
            if (!ClassUnsealer.unseal(context, "Ljava/lang/ClassLoader", "Ljava/lang/Class")) {
                Log2.error(TAG, "Failed to unseal");
                return;
            }
        }

        // init field
        boolean result = false;

        // do-while(false) lets either lookup failure break out with result false; the status
        // lookup runs only if the classTable lookup succeeded.
        do {
            result = initClassTableField();
            if (!result) {
                break;
            }

            result = initStatusField();
            if (!result) {
                break;
            }
        } while (false);

        if (!result) {
            return;
        }

        // load so
        try {
            // The native methods are bound only after this load, so isHookEnabled() must not run
            // before it.
            System.loadLibrary("daldefen");
        } catch (Throwable e) {
            Log2.error(TAG, "Failed to load so: " + e.getMessage());
            return;
        }

        if (isHookEnabled()) {
            enabled = true;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<String> filterClasses(ClassLoader classLoader, List<String> standardClasses) {
        List<String> result = new ArrayList<>();
        // A disabled checker, a null loader or a null or empty input list yields a new empty list,
        // never null.
        if (!enabled || classLoader == null || standardClasses == null
                || standardClasses.size() == 0) {
            Log2.error(TAG, "Terminated. mIsEnabled="
                    + enabled + " , classLoader=" + (classLoader == null));
            return result;
        }

        // get loaded classes from ART
        long token = 0;
        try {
            // The field holds a native pointer as a long; a zero value, or a failed read that
            // leaves token at 0, ends the call with an empty list.
            token = classTableField.getLong(classLoader);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (token == 0) {
            return result;
        }

        // Array names starting with '[' are dropped by toDescriptors(), so input
        // ["java.lang.String", "[I"] sends only "Ljava/lang/String;" to native code.
        String[] loadedClasses = nGetLoadedClasses(token, toDescriptors(standardClasses).toArray(new String[0]));
        if (loadedClasses == null) {
            return result;
        }

        // 根据状态过滤加载的类
        for (String inputClass : loadedClasses) {
            if (inputClass != null) {
                inputClass = toClassName(inputClass);

                if (filterInited) {
                    try {
                        // initialize=false so that merely checking a class does not run its static
                        // initializer.
                        Class<?> loadedClass = Class.forName(inputClass, false, classLoader);
                        if (loadedClass.isInterface()) {
                            // interfaces are added without a status check
                            result.add(inputClass);
                        } else {
                            // The int is boxed to Integer, so contains() matches it by value
                            // against validFlags.
                            Number status = statusField.getInt(loadedClass);
                            if (validFlags.contains(status)) {
                                result.add(inputClass);
                            }
                        }
                    } catch (Throwable e) {
                        // A failure here skips only this class; the loop continues with the rest.
                        Log2.error(TAG, "Failed to filter alread inited class from loaded class: "
                                + inputClass + ". " + e.getMessage());
                    }
                } else {
                    result.add(inputClass);
                }
            }
        }

        return result;
    }

    /**
     * 把className转换成descriptor
     * 例如 java.lang.String -> Ljava/lang/String;
     *
     * @param classes className
     * @return descriptor
     */
    public final List<String> toDescriptors(List<String> classes) {
        List<String> input = new ArrayList<>();
        for (String clazz : classes) {
            if (clazz.startsWith("[")) {
                // 排除数组
                continue;
            }
            // Inner-class names keep their '$', so a.B$C becomes La/B$C;.
            input.add("L" + clazz.replace('.', '/') + ";");
        }

        return input;
    }

    /**
     * 把descriptor转换成className
     * 例如 Ljava/lang/String;-> java.lang.String
     *
     * @param clazz descriptor
     * @return className
     */
    public final String toClassName(String clazz) {
        // Strips the leading L and the final character; a string that does not start with L is
        // returned unchanged.
        return clazz.startsWith("L")
                ? clazz.substring(1, clazz.length() - 1).replace('/', '.')
                : clazz;
    }

    /**
     * Implemented in the daldefen library; its result decides whether init() sets enabled.
     */
    private native boolean isHookEnabled();

    /**
     * Receives the classTable pointer and the descriptors; a null return is treated as no loaded
     * classes, and null entries in the array are skipped.
     */
    private native String[] nGetLoadedClasses(long token, String[] input);
}
