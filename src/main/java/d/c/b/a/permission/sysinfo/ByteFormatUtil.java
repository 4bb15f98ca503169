/*
 * Turns a byte count into a short readable string using decimal steps of 1000 from B up to PB,
 * with two decimals below 100 and none from 100 up.
 */
package d.c.b.a.permission.sysinfo;

public class ByteFormatUtil {
    /**
     * Bytes transformation to B/KB/MB/GB/TB/PB unit
     */
    public static String formatSize(long memory) {
        float handledSize = memory;
        String transformation = " B";
        // A step happens only above 900, so 950 bytes becomes 0.95 KB, and 1,500,000 bytes steps
        // twice to 1.5 and prints as 1.50 MB.
        if (handledSize > 900) {
            handledSize /= 1000;
            transformation = " KB";
        }
        if (handledSize > 900) {
            handledSize /= 1000;
            transformation = " MB";
        }
        if (handledSize > 900) {
            handledSize /= 1000;
            transformation = " GB";
        }
        if (handledSize > 900) {
            handledSize /= 1000;
            transformation = " TB";
        }
        if (handledSize > 900) {
            handledSize /= 1000;
            transformation = " PB";
        }

        String floatStr = "%.0f";
        if (handledSize < 1) {
            floatStr = "%.2f";
        } else if (handledSize < 10) {
            floatStr = "%.2f";
        } else if (handledSize < 100) {
            floatStr = "%.2f";
        }

        return String.format(floatStr, handledSize) + transformation;
    }
}
