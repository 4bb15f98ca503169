/*
 * Static helpers for main-process detection, string ordering and joining, hashing, URL coding,
 * number parsing, quiet closing and query building. isMainProcess fills the two static name fields
 * on first use and reuses them afterwards, using getProcessNameByPid for the current name; the
 * other methods keep no state.
 */
package slide.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class CommonUtil2 {

    public static String processName = "";
    public static String currentProcessName = "";

    /**
     * 判断是否在主进程
     *
     * @param context
     * @return true当前处于主进程，否则不在主进程中
     */
    public static boolean isMainProcess(final Context context) {
        // Every failure path answers true, so callers that gate work on the main process keep
        // running when detection is impossible.
        try {
            // 读取失败的默认进程为main，保证功能可用
            if (context == null) {
                return true;
            }
            // 获取主进程名字
            if (TextUtils.isEmpty(processName)) {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                processName = info.applicationInfo.processName;
            }

            // 获取当前进程名字
            if (TextUtils.isEmpty(currentProcessName)) {
                int pid = Process.myPid();
                currentProcessName = getProcessNameByPid(context, pid);
            }

            // 当前进程名和主进程名一样，则为主进程
            if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(currentProcessName)) {
                return true;
            }
            // Names are compared ignoring case; a non-empty mismatch is the only way to get false.
            return processName.equalsIgnoreCase(currentProcessName);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Scans the running processes and returns the name of the last entry with this pid, or null
     * when the ActivityManager is unavailable or no entry matches.
     */
    public static String getProcessNameByPid(final Context context, final int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        String currentProcess = null;
        for (RunningAppProcessInfo processInfo : processInfoList) {
            try {
                if (processInfo.pid == pid) {
                    currentProcess = processInfo.processName;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return currentProcess;
    }

    /**
     * Orders by String.compareTo, character by character: "b" after "a" is true, but "10" after
     * "9" is false. An empty source is never after anything, and any non-empty source is after an
     * empty target.
     */
    public static boolean isAfter(String source, String target) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        if (TextUtils.isEmpty(target)) {
            return true;
        }

        return source.compareTo(target) > 0;
    }

    /**
     * Joins with no leading or trailing separator, e.g. [a, b, c] gives "a|b|c"; an empty list
     * gives "".
     */
    public static String joinWithPipe(List<String> strs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strs.size(); i++) {
            if (i == 0) {
                sb.append(strs.get(i));
            } else {
                sb.append("|").append(strs.get(i));
            }
        }

        return sb.toString();
    }

    /**
     * Uses the 31-multiplier polynomial of String.hashCode but accumulates it in a long, e.g. "ab"
     * gives 31*97+98 = 3105. The mask clears the sign bit, so the result is never negative; empty
     * or null input gives 0.
     */
    public static long positiveHash(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        long h = 0;
        int len = string.length();
        char[] val = string.toCharArray();
        for (int i = 0; i < len; i++) {
            h = 31 * h + val[i];
        }
        return h & 0x7FFFFFFFFFFFFFFFl;
    }

    public static String urlDecode(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return null;
    }

    /**
     * Unlike urlDecode this never returns null: when the input is empty or encoding fails, the
     * result stays null and checkNotEmpty throws IllegalArgumentException.
     */
    public static String urlEncode(String text) {
        String encodedText = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                encodedText = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        Preconditions2.checkNotEmpty(encodedText);
        return encodedText;
    }

    /**
     * Empty text and text that Long.parseLong rejects both yield 0, and only the second is logged.
     */
    public static long parseLongOrZero(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (Exception e) {
            SlideLog.errorWithThrowable("CommonUtil", "parseLong", e);
        }
        return 0;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {
                // ignore
            }
        }
    }

    /**
     * Joins key=value pairs with '&', skipping null keys and sending null values as empty, e.g.
     * {a: "x y"} gives "a=x%20y". Spaces in values become %20, while keys keep URLEncoder's '+'.
     * On an unsupported charset, whatever was built before the exception is returned.
     */
    public static String toQueryString(Map<String, String> params, String encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(64);
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                sb.append(URLEncoder.encode(entry.getKey(), encode));
                sb.append("=");
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(value, encode).replace("+", "%20"));
                sb.append("&");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }
}
