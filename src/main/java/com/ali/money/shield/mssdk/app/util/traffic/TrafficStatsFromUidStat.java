/*
 * Reads a uid's byte count from a file whose path comes from formatting the uid into a decoded
 * template. There is one template for received bytes and one for sent bytes. The file's first line
 * is parsed as the count; a missing file, an empty file or a parse error gives 0.
 */
package com.ali.money.shield.mssdk.app.util.traffic;

import com.ali.money.shield.mssdk.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** 读取流量的第二顺位方案 **/
public class TrafficStatsFromUidStat implements IMssdkTrafficStats {
    /**
     * A missing file returns 0 before any reader is opened. A null first line leaves bytesTotal at
     * 0. A NumberFormatException or an I/O error is printed and falls through to the final return
     * of 0.
     */
    private long getUidBytes(String path) {
        FileReader fR = null;
        BufferedReader bR = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return 0L;
            }
            fR = new FileReader(file);
            bR = new BufferedReader(fR);
            long bytesTotal = 0;
            String line = bR.readLine();
            if (line != null) {
                bytesTotal = Long.parseLong(line);
            }
            return bytesTotal;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fR);
            IoUtils.closeQuietly(bR);
        }
        return 0L;
    }

    /**
     * Maps '/' (47) to '%', '.' (46) to '/', and every other character c to 187 - c. The '%' it
     * can produce lets the result act as a format template, which is why the callers pass it to
     * String.format with the uid.
     */
    public static String decodeString(String sin) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = sin.length(); i < len; i++) {
            char c = sin.charAt(i);
            if (c == 47) {
                sb.append('%');
            } else if (c == 46) {
                sb.append('/');
            } else {
                sb.append((char) (187 - c));
            }
        }
        return sb.toString();
    }

    @Override
    public long getUidRxBytes(int uid) {
        // The received and sent templates differ only in their last three encoded characters, so
        // both files sit in the same per-uid location.
        String path = String.format(decodeString(".KILX.FRW\\HGZG./H.GXK\\IXE"), uid);
        return getUidBytes(path);
    }

    @Override
    public long getUidTxBytes(int uid) {
        String path = String.format(decodeString(".KILX.FRW\\HGZG./H.GXK\\HMW"), uid);
        return getUidBytes(path);
    }
}
