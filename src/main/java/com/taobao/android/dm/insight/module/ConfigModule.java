/*
 * Holds one config event: biz type, namespace, namespace version, and a timestamp that defaults to
 * creation time. toString gives "namespace&version&timestamp^", without the biz type. moduleName
 * is a static key that DmInsight uses for the crash header.
 */
package com.taobao.android.dm.insight.module;

public class ConfigModule {
    public static String moduleName = "dm_insight_config_v3";       /* 可以考虑加上 bizType */
    public String bizType           = null;
    public String nameSpace         = null;         /* 命名空间，如 同款等 */
    public String nameSpaceVersion  = null;         /* 命名空间版本号    */
    public long   timeStamp         = System.currentTimeMillis();   /* 触发的时间戳，或 config 生效时间戳       */

    @Override
    public String toString() {
        StringBuilder moduleTagStr = new StringBuilder();

        // Either value being null yields null instead of a partial string.
        if (nameSpace == null || nameSpaceVersion == null)
            return null;

        moduleTagStr.append(nameSpace);
        moduleTagStr.append("&");
        moduleTagStr.append(nameSpaceVersion);
        moduleTagStr.append("&");
        moduleTagStr.append(timeStamp);
        moduleTagStr.append("^");

        return moduleTagStr.toString();
    }

}
