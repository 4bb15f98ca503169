package app.lib.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * CPU architecture of the device and of the installed APK, as 32 or 64.
 */
public class CpuArchUtils {

    public static final int ARCH_32 = 32;
    public static final int ARCH_64 = 64;

    /**
     * 64 when the device supports a 64-bit ABI, 32 otherwise.
     */
    public static int getCpuArch(Context context) {
        String[] abis = Build.SUPPORTED_64_BIT_ABIS;
        return abis != null && abis.length > 0 ? ARCH_64 : ARCH_32;
    }

    /**
     * 64 when the APK's native libraries are installed for a 64-bit ABI, 32 otherwise.
     */
    public static int getApkArch(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String libDir = info == null ? null : info.nativeLibraryDir;
        if (libDir != null && libDir.endsWith("64")) {
            return ARCH_64;
        }
        return android.os.Process.is64Bit() ? ARCH_64 : ARCH_32;
    }
}
