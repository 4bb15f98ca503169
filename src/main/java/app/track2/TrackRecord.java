/*
 * Holds one tracking record and turns it to and from a single string with "^^" between values.
 * serialize writes fourteen values, from tag to ext3, and parse reads them back in the same order.
 * Timestamp and the fields array are not part of that string. The fields array has its own pair,
 * joinFields and splitFields, and totalLength sums its lengths.
 */
package app.track2;

/**
 * 已埋点记录
 */
public class TrackRecord {
    // 以^^方式分隔连接
    public final String delimiter = "^^";
    /**
     * Each caret is escaped because ^ is a regex anchor and split takes a regex.
     */
    public final String splitPattern = "\\^\\^";
    public long timestamp;
    public String tag;
    public String sessionId;
    public String eventName;
    public String pageName;
    public String userId;
    public String deviceId;
    public String appVersion;
    public String osVersion;
    public String networkType;
    public String content;
    public String extra;
    public String ext1;
    public String ext2;
    public String ext3;
    /**
     * Free-form values, handled only by joinFields, splitFields and totalLength.
     */
    public String[] fields;

    public TrackRecord() {}

    /**
     * Leaves ext1, ext2 and ext3 null; serialize writes them as empty.
     */
    public TrackRecord(long timestamp, String tag, String sessionId, String eventName, String pageName,
            String userId, String deviceId, String appVersion, String osVersion, String networkType,
            String content, String extra, String[] fields) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.sessionId = sessionId;
        this.eventName = eventName;
        this.pageName = pageName;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.networkType = networkType;
        this.content = content;
        this.extra = extra;
        this.fields = fields;
    }

    public TrackRecord(long timestamp, String tag, String sessionId, String eventName, String pageName,
            String userId, String deviceId, String appVersion, String osVersion, String networkType,
            String content, String extra, String ext1, String ext2, String ext3, String[] fields) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.sessionId = sessionId;
        this.eventName = eventName;
        this.pageName = pageName;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.networkType = networkType;
        this.content = content;
        this.extra = extra;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.fields = fields;
    }

    public String joinFields() {
        StringBuilder builder = new StringBuilder();
        if (fields != null) {
            for (String field : fields) {
                // A delimiter follows every element, the last one included: ["a","b"] gives
                // "a^^b^^". A null element is appended as "null".
                builder.append(field).append(delimiter);
            }
        }
        return builder.toString();
    }

    /**
     * 序列化以^^方式分隔连接
     */
    public String serialize() {
        StringBuilder buffer = new StringBuilder();
        // Null values become empty, so the string always has exactly thirteen delimiters. Values
        // must not contain "^^" themselves, or parse would shift the later values.
        buffer.append(tag != null ? tag : "").append(delimiter);
        buffer.append(sessionId != null ? sessionId : "").append(delimiter);
        buffer.append(eventName != null ? eventName : "").append(delimiter);
        buffer.append(pageName != null ? pageName : "").append(delimiter);
        buffer.append(userId != null ? userId : "").append(delimiter);
        buffer.append(deviceId != null ? deviceId : "").append(delimiter);
        buffer.append(appVersion != null ? appVersion : "").append(delimiter);
        buffer.append(osVersion != null ? osVersion : "").append(delimiter);
        buffer.append(networkType != null ? networkType : "").append(delimiter);
        buffer.append(content != null ? content : "").append(delimiter);
        buffer.append(extra != null ? extra : "").append(delimiter);
        buffer.append(ext1 != null ? ext1 : "").append(delimiter);
        buffer.append(ext2 != null ? ext2 : "").append(delimiter);
        buffer.append(ext3 != null ? ext3 : "");
        return buffer.toString();
    }

    public void splitFields(String sqlColumn) {
        // Split without a limit drops trailing empty strings, so the trailing delimiter from
        // joinFields disappears: "a^^b^^" gives ["a","b"]. A null argument throws.
        fields = sqlColumn.split(splitPattern);
    }

    /**
     * 反序列值
     * @param fields 已序列化的值，使用^^分隔的参数组合
     */
    public void parse(String fields) {
        // The limit of 14 keeps trailing empty values, so a record serialized with every value
        // null still splits into 14 empty parts. Any further "^^" ends up inside ext3.
        String[] parts = fields.split(splitPattern, 14);
        // With fewer parts, for example a string with 12 delimiters, nothing is assigned and the
        // record keeps its previous values.
        if (parts.length == 14) {
            tag = parts[0];
            sessionId = parts[1];
            eventName = parts[2];
            pageName = parts[3];
            userId = parts[4];
            deviceId = parts[5];
            appVersion = parts[6];
            osVersion = parts[7];
            networkType = parts[8];
            content = parts[9];
            extra = parts[10];
            ext1 = parts[11];
            ext2 = parts[12];
            ext3 = parts[13];
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public int totalLength() {
        int ret = 0;
        if (fields != null) {
            // Counts only the characters of non-null elements; delimiters are not counted.
            for (String field : fields) {
                if (field != null) {
                    ret += field.length();
                }
            }
        }
        return ret;
    }
}
