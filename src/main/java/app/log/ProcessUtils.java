/*
 * Groups process and device helpers: finding the current process name through ActivityManager with
 * a /proc fallback, checking for the main process, dp and sp to pixel conversion, parsing and
 * comparing dotted version strings, and a time-based throttle shared by all callers through one
 * static timestamp.
 */
package app.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.StringTokenizer;

import app.util3.AppContext;

public class ProcessUtils {

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

            // If this pid is not listed the result is null without trying /proc; the cmdline
            // fallback runs only when the lookup throws, for example on a null process list.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //try to read process name from /proc/$pid/cmdline
        return readProcessCmdline();
    }

    public static final int spToPx(float sp) {
        final float scale = AppContext.getApplication().getResources()
                .getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to nearest for positive values: 10 sp at scale 1.75
        // gives 17.5 + 0.5, then 18.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 提供不使用framework的能力获取进程的方法
     * @return 返回进程的名称
     */
    public static String readProcessCmdline() {
        BufferedReader mReader = null;
        String mProcessName = null;
        try {
            mReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // ISO-8859-1 maps each byte to one char, and reading stops at the first NUL (read
            // returns 0) or end of file, so only the first cmdline argument, the process name, is
            // kept.
            while ((c = mReader.read()) > 0) {
                processName.append((char) c);
            }
            mProcessName = processName.toString();
            return mProcessName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = false;
        String currentProcessName = ProcessUtils.getProcessName(context);
        if (AppContext.getApplication().getPackageName().equals(currentProcessName))
            isMainProcess = true;
        return isMainProcess;
    }


    public static long[] parseVersion(String version) {

        long[] digits = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        if (TextUtils.isEmpty(version)) {
            return digits;
        }

        StringTokenizer token = new StringTokenizer(version, "._");

        int i = 0;
        while (token.hasMoreElements()) {
            try {
                // The index advances before parsing, so a non-numeric token leaves its slot at 0
                // ("1.x.3" gives 1,0,3); tokens past the ninth hit an out-of-range store that the
                // catch swallows.
                digits[i++] = Long.parseLong(token.nextToken());
            } catch (Exception e) {
            }
        }

        return digits;
    }

    // 比较版本号的大小,后者大则返回1,前者大返回-1,相等则返回0
    public static int compareVersions(String version1, String version2) {
        // "1.2.10-beta" against "1.2.9" strips to 1,2,10 and 1,2,9; the third part of the second
        // is smaller, so the result is -1.
        long[] digits1 = parseVersion(ProcessUtils.stripVersionSuffix(version1));
        long[] digits2 = parseVersion(ProcessUtils.stripVersionSuffix(version2));

        for (int i = 0; i < 9; i++) {
            if (digits2[i] > digits1[i])
                return 1;
            else if (digits2[i] < digits1[i])
                return -1;
        }
        return 0;
    }

    public static String stripVersionSuffix(String version) {
        if (version != null && version.contains("-")) {
            String[] suffixes = version.split("-");
            // Splitting "-" alone gives an empty array, so the input is kept as is; a leading '-'
            // gives an empty first part that parses as all zeros.
            if (suffixes.length > 0) {
                version = suffixes[0];
            }
        }
        return version;
    }

    public static long lastThrottleTime;
    public static synchronized boolean throttle(long throttlePeriod) {

        long currentTime = SystemClock.elapsedRealtime();
        // Returns true to suppress while less than throttlePeriod has passed since the last
        // accepted call, and only accepted calls store the time: period 500, last 1000, a call at
        // 1300 returns true, one at 1600 returns false and stores 1600.
        if (currentTime <= lastThrottleTime) {
            lastThrottleTime = currentTime;
        } else if (currentTime - lastThrottleTime < throttlePeriod){
            return true;
        } else {
            lastThrottleTime = currentTime;
        }
        return false;

    }

    public static int dpToPx(float dp) {
        final float scale = AppContext.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
