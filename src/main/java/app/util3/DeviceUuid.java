/*
 * Builds a device identifier by MD5-hashing three device values into a 32-character lowercase hex
 * string. getUuid reads the values only on the first call and keeps them in a static instance, so
 * later calls rehash the same stored values. The method is synchronized so that first creation
 * happens once. If MD5 is unavailable, toString returns an empty string.
 */
package app.util3;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.log.Logger2;

/**
 * device id uuid
 */
public final class DeviceUuid {

    public String first;
    public String second;
    public String third;

    public static DeviceUuid instance = null;

    /**
     * device id uuid
     * @param first device id
     * @param second imei
     * @param third imsi
     */
    public DeviceUuid(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static final synchronized String getUuid(Context context) {
        if (instance == null) {
            String deviceId = DeviceIdUtil.getMacAddress(context);
            String imei = null;
            String imsi = null;
            // The imei and imsi lookups may throw. The failure is logged and both values stay
            // null, which joinParts turns into empty strings.
            try {
                imei = DeviceIdUtil.getImei(context);
                imsi = DeviceIdUtil.getImsi(context);
            } catch (Exception e) {
                Logger2.trace("AliUUID", e.getMessage());
            }
            instance = new DeviceUuid(deviceId, imei, imsi);
        }
        return instance.toString();
    }

    @Override
    public String toString() {
        MessageDigest digest = getMd5Digest();
        if (digest == null) {
            return "";
        }

        String original = joinParts();
        // getBytes encodes with the platform default charset.
        digest.update(original.getBytes());
        byte[] bytes = digest.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes the byte unsigned. Values below 16 get a leading zero so each byte
            // becomes exactly two hex digits: byte -1 gives ff and byte 10 gives 0a.
            int m = bytes[i] & 0xff;
            // 0xff，在内存中等于0000 0000 1111 1111;
            if (m < 16) {
                // 如果为一位，前面补个0
                buffer.append('0');
            }
            // 连接到缓存区
            buffer.append(Integer.toHexString(m));
        }
        return buffer.toString();
    }

    /**
     * Nulls become empty and values are trimmed, and the normalized values are written back into
     * the fields. All three are then joined without a separator, so " ab ", null, "c" gives "abc".
     */
    public final String joinParts() {
        StringBuffer buffer = new StringBuffer();
        if (first == null) {
            first = "";
        } else {
            first = first.trim();
        }
        if (second == null) {
            second = "";
        } else {
            second = second.trim();
        }
        if (third == null) {
            third = "";
        } else {
            third = third.trim();
        }
        buffer.append(first).append(second).append(third);
        return buffer.toString();
    }

    public final MessageDigest getMd5Digest() {
        MessageDigest mdTemp = null;
        try {
            mdTemp = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

        }
        return mdTemp;
    }
}
