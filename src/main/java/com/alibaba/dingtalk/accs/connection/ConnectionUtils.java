/*
 * Reads the TYPE_TAG entry from an ACCS message's extension headers, returning null when the extra
 * info, its header map or that entry is absent.
 */
package com.alibaba.dingtalk.accs.connection;

import com.taobao.accs.base.TaoBaseService;

import java.util.Map;

public class ConnectionUtils {

    public static String getTagFromExtraInfo(TaoBaseService.ExtraInfo extraInfo) {
        String tag = null;
        if (null != extraInfo) {
            Map<TaoBaseService.ExtHeaderType, String> extHeader = extraInfo.extHeader;
            if (null != extHeader) {
                tag = extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
            }
        }
        return tag;
    }
}
