/*
 * Maps a user or device to a numbered experiment bucket by hashing an identifier, usually with a
 * salt. getBucketId picks a hash scheme by type string. Each scheme catches its own failures and
 * returns DEFAULT_BUCKET_ID, so 0 means no bucket and real buckets start at 1. isMatchRule instead
 * reads a modulo rule and checks a user id or utdid hash against a range. isInBetaVersion slices
 * devices by a hash of their utdid plus a key.
 */
package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.login4android.api.Login;
import com.ut.device.UTDevice;

import java.math.BigInteger;
import java.security.MessageDigest;

public class BucketTestUtil {
    public static final String RAINBOW_TYPE = "rainbow";
    public static final String WIRELESS_SORT_TYPE = "wlSort";
    public static final String HYPERSPACE_UTDID_TYPE = "hyperspace_utdid";
    public static final String HYPERSPACE_USERID_TYPE = "hyperspace_userid";
    public static final String TPP_USERID_TYPE = "tpp_userid";
    public static final String USER_ID_KEY = "userid";
    public static final String UTDID_KEY = "utdid";

    public static final int DEFAULT_BUCKET_ID = 0;

    /**
     * Reads the first four bytes little-endian, so 01 02 00 00 gives 0x0201 = 513; any later bytes
     * are ignored.
     */
    public static int asInt(byte[] buf) {
        int i = 0 | (buf[0] & 255) | ((buf[1] & 255) << 8) | ((buf[2] & 255) << 16);
        return i | ((buf[3] & 255) << 24);
    }

    /**
     * Returns 0 for an empty bucketKey, an unknown type or any exception. The two userid types
     * hash the logged-in user id rather than bucketKey, but bucketKey must still be non-empty to
     * get that far.
     */
    public static int getBucketId(String salt, String bucketType, String bucketKey, String bucketNum) {
        int bucketId = DEFAULT_BUCKET_ID;
        if (TextUtils.isEmpty(bucketKey)) {
            return bucketId;
        }
        if (WIRELESS_SORT_TYPE.equals(bucketType)) {
            try {
                bucketId = getWirelessSortBucketId(bucketKey);
            } catch (Throwable e) {
            }
        } else if (RAINBOW_TYPE.equals(bucketType)) {
            try {
                bucketId = getRainbowBucketId(bucketKey, salt);
            } catch (Throwable e) {
            }
        } else if (TPP_USERID_TYPE.equals(bucketType)) {
            try {
                bucketId = getUseridBaseBucketNum(Login.getUserId(), salt, bucketNum);
            } catch (Throwable e) {
            }
        } else if (HYPERSPACE_USERID_TYPE.equals(bucketType)) {
            try {
                bucketId = getHyperspaceBucketId(Login.getUserId(), salt, bucketNum);
            } catch (Throwable e) {
            }
        } else if (HYPERSPACE_UTDID_TYPE.equals(bucketType)) {
            try {
                bucketId = getHyperspaceBucketId(bucketKey, salt, bucketNum);
            } catch (Throwable e) {
            }
        }

        return bucketId;
    }

    public static String getUtdid() {
        String utdid = "";

        try {
            utdid = UTDevice.getUtdid(JarvisEngine.getInstance().getContext());
        } catch (Exception e) {
        }

        return utdid;
    }

    public static BigInteger sBi100 = new BigInteger("100");
    public static BigInteger sBi1000 = new BigInteger("1000");

    /**
     * N=MD5(salt + utdid)，获取MD5摘要的前8个字节转成数字，对100取模后除以5，再加1
     */
    public static int getRainbowBucketId(String utdid, String salt) {
        int bucket;
        if (utdid == null || utdid.length() == 0) {
            return DEFAULT_BUCKET_ID;
        }
        String input = salt + utdid;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = md.digest(input.getBytes());
            byte[] target = new byte[8];
            for (int i = 0; i < 8; i++) {
                target[i] = buf[i];
            }
            BigInteger origin = new BigInteger(1, target);
            // Remainders 0..99 fold into 20 slices, so after the +1 the bucket is 1..20. For
            // example, remainder 37 gives 7, which is returned as 8.
            bucket = (origin.mod(sBi100).intValue()) / 5;
        } catch (Throwable e) {
            return DEFAULT_BUCKET_ID;
        }
        return bucket + 1;
    }

    /**
     * 计算方法规则： N=MD5(userid + salt)，获取MD5摘要的前8个字节转成数字，对1000取模后按桶数均分，再加1
     */
    public static int getHyperspaceBucketId(String userid, String salt, String bucketnum) {
        try {
            if (TextUtils.isEmpty(userid)) {
                return DEFAULT_BUCKET_ID;
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = md.digest((userid + salt).getBytes());
            if(buf == null || buf.length < 16){
                return DEFAULT_BUCKET_ID;
            }

            byte[] target = new byte[8];
            for (int i = 0; i < 8; i++) {
                target[i] = buf[i];
            }
            BigInteger origin = new BigInteger(1, target);
            // Slices the 0..999 remainder by 1000/bucketnum and clamps to bucketnum, giving
            // 1..bucketnum. With "3" the slice is 333, and remainder 999 gives 4, which is clamped
            // to 3. A bucketnum of 0, over 1000 or non-numeric throws and ends at
            // DEFAULT_BUCKET_ID.
            return (int) Math.min(origin.mod(sBi1000).longValue() / (1000 / Integer.parseInt(bucketnum)) + 1, Integer.parseInt(bucketnum));
        } catch (Throwable e) {

        }
        return DEFAULT_BUCKET_ID;
    }

    /**
     * N=MD5(userid + salt)，获取MD5摘要的前8个字节转成int取绝对值，对桶数取模后加1
     */
    public static int getUseridBaseBucketNum(String userid, String salt, String bucketnum) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = md.digest((userid + salt).getBytes());
            byte[] target = new byte[8];
            for (int i = 0; i < 8; i++) {
                target[i] = buf[i];
            }
            // When bucketnum is "10", an int of -23 gives abs 23, 23 % 10 = 3, so the bucket is 4.
            int n = Math.abs(asInt(target)) % Integer.parseInt(bucketnum);
            return n + 1;
        } catch (Throwable e) {
            return DEFAULT_BUCKET_ID;
        }
    }

    /**
     * 计算方法规则：N=utdid.hashCode 取正数
     */
    public static long getUtdidHashCode(String utdid) {
        if (!TextUtils.isEmpty(utdid)) {
            return Math.abs(utdid.hashCode());
        }

        return -1;
    }

    /**
     * Sums code points into the range 1..30, so "ab" gives 97+98 = 195, 195 % 30 = 15, bucket 16.
     */
    public static int getWirelessSortBucketId(String bucketKey) {
        int value = 0;
        for (int i = 0; i < bucketKey.length(); i++) {
            value += bucketKey.codePointAt(i);
        }
        return ((value % 30) + 1);
    }

    public static boolean isInBetaVersion(int total, int bucketNum, String key) {
        boolean isInBetaVersion = false;
        if (total <= 0 || bucketNum <= 0){
            return isInBetaVersion;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[]  buf = md.digest((getUtdid()+key).getBytes());
            byte[] target = new byte[8];
            for (int i = 0; i < 8; i++) {
                target[i] = buf[i];
            }
            // intValue keeps only the low 32 bits, that is, digest bytes 4..7. With bucketNum 100
            // and total 10, slots 0..9 are in the beta. Non-positive arguments or a hashing error
            // give false.
            if (Math.abs(new BigInteger(1, target).intValue()) % bucketNum < total) {
                isInBetaVersion = true;
            }
        } catch (Exception e) {
        }
        return isInBetaVersion;
    }

    /**
     * @param ruleStr 规则格式: key=value,如:  userid%10=0~1
     */
    public static boolean isMatchRule(String ruleStr, String userId, String utdid) {
        boolean result = false;

        long utdidHashCode = getUtdidHashCode(utdid);
        // The prefixes are checked case-sensitively, so only "userid%" and "utdid%" rules reach
        // the comparisons below.
        if (ruleStr == null || !(ruleStr.startsWith(USER_ID_KEY + "%") || ruleStr.startsWith(UTDID_KEY + "%"))) {
            return result;
        }

        // "userid%10=0~1" gives key userid, end 10, min 0 and max 1. A rule missing "=" or "~"
        // throws out of this method.
        String key = ruleStr.split("%")[0];
        String rule = ruleStr.split("%")[1];

        long end = parseId(rule.split("=")[0]);

        String[] valStr = rule.split("=")[1].split("~");

        long min = parseId(valStr[0]);
        long max = parseId(valStr[1]);

        if (USER_ID_KEY.equalsIgnoreCase(key)) {
            // User id 12341 gives 1 and matches; 12345 gives 5 and does not. An end of 0 throws.
            long userIdBucket = parseId(userId) % end;
            if (userIdBucket >= min && userIdBucket <= max) {
                return true;
            }
        } else if (UTDID_KEY.equalsIgnoreCase(key)) {
            // An empty utdid hashes to -1, and for an end above 1, -1 % end is -1, which falls
            // below any non-negative min.
            long utdidBucket = utdidHashCode % end;
            if (utdidBucket >= min && utdidBucket <= max) {
                return true;
            }
        }

        return result;
    }

    /**
     * Empty or non-numeric text gives -1, after the parse error is printed.
     */
    public static long parseId(String id) {
        try {
            if (TextUtils.isEmpty(id)) {
                return -1;
            } else {
                return Long.parseLong(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

}
