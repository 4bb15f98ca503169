/*
 * Sums a uid's received and sent bytes from a space-separated statistics file at a decoded path.
 * Every non-header line whose fourth field equals the uid and whose second field is "wlan0" adds
 * its sixth and eighth fields to the totals. getUidRxBytes and getUidTxBytes each reread the whole
 * file and keep one half of the pair.
 */
package com.ali.money.shield.mssdk.app.util.traffic;

import android.text.TextUtils;

import com.ali.money.shield.mssdk.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TrafficStatsFromXtQtaguid implements IMssdkTrafficStats {
    /**
     * Zero-based field positions within a split line.
     */
    private static final int RX_INDEX = 5;
    private static final int TX_INDEX = 7;
    /**
     * Lines starting with this prefix are treated as header rows and skipped.
     */
    private static final String DUMMY = "idx";
    private static final String WLAN0 = "wlan0";

    /**
     * Returns {rx, tx}, or {0, 0} when the file is missing. On an exception mid-file, such as a
     * line with too few fields, the totals gathered so far are returned because the array is
     * updated in place.
     */
    public static long[] readUidBytes(int uid) {
        long[] traffic = {0L, 0L};

        FileReader fR = null;
        BufferedReader bR = null;

        try {
            String propertyValue = String.valueOf(uid);
            String path = decodeString(".KILX.MVG.CG%JGZTFRW.HGZGH");
            File file = new File(path);
            if (!file.exists()) {
                return traffic;
            }
            fR = new FileReader(file);
            bR = new BufferedReader(fR);

            String line;
            while ((line = bR.readLine()) != null) {
                if (line.startsWith(DUMMY)) {
                    continue;
                }
                // The split uses a single space, so a run of spaces would create empty fields and
                // shift every index after it.
                String range[] = line.split(" ");
                // Example for uid 10086: the line "2 wlan0 0x0 10086 0 1500 10 900" adds 1500 to
                // rx and 900 to tx. A line for any other interface is ignored.
                if (TextUtils.equals(range[3], propertyValue) && range[1].equals(WLAN0)) {
                    traffic[0] += Long.parseLong(range[RX_INDEX]);
                    traffic[1] += Long.parseLong(range[TX_INDEX]);
                }
            }
            return traffic;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fR);
            IoUtils.closeQuietly(bR);
        }
        return traffic;
    }

    /**
     * Works like the other decoders, but '%' (37) becomes '_' and '.' becomes '/'.
     */
    public static String decodeString(String sin) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = sin.length(); i < len; i++) {
            char c = sin.charAt(i);
            if (c == 37) {
                sb.append('_');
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
        return readUidBytes(uid)[0];
    }

    @Override
    public long getUidTxBytes(int uid) {
        return readUidBytes(uid)[1];
    }
}
