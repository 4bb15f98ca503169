/*
 * Static helpers that strip the "cnhhupan" and "cntaobao" prefixes from account ids, and one that
 * picks how chat is opened from a config-center switch. The constructor throws `AssertionError`,
 * so the class cannot be instantiated.
 */
package com.taobao.message.launcher.utils;

import android.text.TextUtils;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public final class WXUtils{

    public static final String SEND_FROM_AUTHOR_PREFIX = "cnhhupan";
    public static final String CNTAOBAO_LOGIN_PREFIX = "cntaobao" ;
    public static final int TO_EMBEDD_WANGXIN = 1;
    public static final int TO_WAP_WANGWANG = 2;

    public WXUtils() {
        throw new AssertionError();
    }

    /**
     * Null input returns null. For "cnhhupancntaobaoabc:sub", the first step removes "cnhhupan",
     * giving "cntaobaoabc:sub". The next strips "cntaobao", giving "abc:sub". The last keeps the
     * part before the first colon, giving "abc".
     */
    public static String getMainAccount(String originId) {
        if(originId == null){
            return null;
        }
        String id = originId;
        // `replace` removes every occurrence of the prefix, not just the leading one. An id equal
        // to the prefix alone is left unchanged by the length check.
        if (id.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0 && id.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
            id = originId.replace(SEND_FROM_AUTHOR_PREFIX, "");
        }
        if (id.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0 && id.length() > CNTAOBAO_LOGIN_PREFIX.length()) {
            id = id.substring(CNTAOBAO_LOGIN_PREFIX.length());
        }

        if (TextUtils.isEmpty(id)) {
            return id;
        } else {
            // A colon at index 0 does not satisfy `> 0`, so such an id is returned whole.
            return id.indexOf(":") > 0 ? id.split(":")[0] : id;
        }
    }

    //去掉作者id的 "cntaobao" 或 "cnhhupan" 前缀
    public static String getRawAuthorId(String originId) {
        // Performs the same two prefix strips as `getMainAccount`, but does no colon split. Null
        // is returned as is. Both prefixes are 8 characters, so stripping happens only for ids
        // longer than 8.
        String id = originId;
        if(id!= null && id.length() > SEND_FROM_AUTHOR_PREFIX.length()){
            if (id.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0 && id.length() > SEND_FROM_AUTHOR_PREFIX.length()) {
                id = id.replace(SEND_FROM_AUTHOR_PREFIX, "");
            }
            if (id.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0 && id.length() > CNTAOBAO_LOGIN_PREFIX.length()) {
                id = id.substring(CNTAOBAO_LOGIN_PREFIX.length());
            }
        }
        return id;
    }

    public static int getSkipStrategy(){
        int what_to_do;
        // Falls back to "0" when the switch is absent, which selects the embedded route.
        String isWangwangH5 = ConfigCenterManager.getConfig("message_box_switch", "isWangwangH5", "0");
        if(Env.isDebug()){
            MessageLog.e("WXBusiness", "isWangwangH5:" + isWangwangH5 + "---1: 降级 ");
        }
        // Only the exact string "1" chooses `TO_WAP_WANGWANG` (2). Any other value, including "0",
        // gives `TO_EMBEDD_WANGXIN` (1).
        if("1".equals(isWangwangH5)){
            what_to_do = TO_WAP_WANGWANG;
        }else{
            what_to_do = TO_EMBEDD_WANGXIN;
        }
        return what_to_do;
    }
}
