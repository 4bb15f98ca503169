package com.alibaba.wireless.widget;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps mtop and loader error codes to what a page shows for them: a message and an image, and
 * for some codes a page to jump to. Loaders report failures as {@link Error} carrying the code.
 */
public class MtopError {

    public static final String UNKNOWN = "UNKOWN_ERROR";

    public static final Map<String, ErrorInfo> INFOS = new HashMap<String, ErrorInfo>();

    static {
        put("NO_DATA", "暂无数据", R.drawable.lst_dataerror);
        put("NO_NET_RESULT", "暂无数据", R.drawable.lst_dataerror);
        put("NO_BIZ_RESULT", "暂无数据", R.drawable.lst_dataerror);
        put(UNKNOWN, "页面出现异常", R.drawable.lst_load_error);
        put("WAIT_TOO_LONG", "网络不给力，请稍后再试", R.drawable.lst_load_error);
        put("FAIL_SYS_SERVICE_TIMEOUT", "网络不给力，请稍后再试", R.drawable.lst_load_error);
        put("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT", "网络不给力，请稍后再试", R.drawable.lst_load_error);
        put("ANDROID_SYS_NETWORK_ERROR", "网络连接失败，请检查网络", R.drawable.lst_load_error);
        put("ANDROID_SYS_NO_NETWORK", "网络连接失败，请检查网络", R.drawable.lst_load_error);
        put("FAIL_SYS_TRAFFIC_LIMIT", "前方拥挤，请稍后再试", R.drawable.lst_load_error);
        put("FAIL_SYS_SESSION_EXPIRED", "登录已过期，请重新登录", R.drawable.lst_load_error);
        put("ERR_SID_INVALID", "登录已过期，请重新登录", R.drawable.lst_load_error);
    }

    private static void put(String code, String message, int imageRes) {
        ErrorInfo info = new ErrorInfo();
        info.code = code;
        info.message = message;
        info.imageRes = imageRes;
        INFOS.put(code, info);
    }

    /** The page info for a code; an unknown code gets the UNKOWN_ERROR info. */
    public static ErrorInfo fromCode(String code) {
        ErrorInfo known = code == null ? null : INFOS.get(code);
        if (known == null) {
            known = INFOS.get(UNKNOWN);
        }
        ErrorInfo info = new ErrorInfo();
        info.code = code;
        info.message = known.message;
        info.imageRes = known.imageRes;
        return info;
    }

    public static ErrorDesc ofCode(String code) {
        ErrorInfo info = fromCode(code);
        ErrorDesc desc = new ErrorDesc();
        desc.setCode(code);
        desc.setMessage(info.message);
        desc.setImageRes(info.imageRes);
        return desc;
    }

    public static Error newError(String code) {
        return new Error(code);
    }

    public static Error create(String code) {
        return new Error(code);
    }

    public static class Error extends RuntimeException {
        public final String code;
        public final String description;
        public String jumpUrl;
        public String jumpTitle;
        public String jumpMessage;

        public Error(String code) {
            this(code, null);
        }

        public Error(String code, String description) {
            super(TextUtils.isEmpty(description) ? code : code + ": " + description);
            this.code = code;
            this.description = description;
        }

        /** An error that leads to a page: the link, its title and the message shown with it. */
        public Error(String code, String jumpUrl, String jumpTitle, String jumpMessage) {
            this(code, jumpMessage);
            this.jumpUrl = jumpUrl;
            this.jumpTitle = jumpTitle;
            this.jumpMessage = jumpMessage;
        }

        /** The desc for the code; a server description, when there is one, is the message. */
        public ErrorDesc getErrorDesc() {
            ErrorDesc desc = ofCode(code);
            if (!TextUtils.isEmpty(description)) {
                desc.setMessage(description);
            }
            desc.jumpUrl = jumpUrl;
            desc.jumpTitle = jumpTitle;
            desc.jumpMessage = jumpMessage;
            return desc;
        }
    }

    public static class ErrorDesc {
        public String errorCode;
        public String message;
        public String desc;
        /** The image shown for the error; {@link #imageRes} under its other name. */
        public int code;
        public int imageRes;
        public String jumpUrl;
        public String jumpTitle;
        public String jumpMessage;

        public void setCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setMessage(String message) {
            this.message = message;
            this.desc = message;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
            this.code = imageRes;
        }
    }

    public static class ErrorInfo {
        public String code;
        public String message;
        public String title;
        public int imageRes;
        public String pageUrl;
        public String pageTitle;

        public void setMessage(String message) {
            this.message = message;
            this.title = message;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }
    }
}
