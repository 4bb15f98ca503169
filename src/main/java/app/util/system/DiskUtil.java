/*
 * Reports the data partition's available and total space in bytes, each as a StatFs block count
 * times the block size.
 */
package app.util.system;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class DiskUtil {

    /** Returns the available size of the data partition in bytes. */
    public static long getAvailableBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // From JELLY_BEAN_MR2 on, the long getters are used, and the product is always computed in
        // long. For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes,
        // which is beyond int range.
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /** Returns the total size of the data partition in bytes. */
    public static long getTotalBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        long totalBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockCountLong() : statFs.getBlockCount();
        return totalBlocks * blockSize;
    }
}
