/*
 * Defines the string error codes reported through CallException, each derived by counting down
 * from one negative base number and converted with String.valueOf.
 */
package com.taobao.message.message_open_api.constant;

public class ErrorCodes {
    /**
     * Base for every code below: each constant is ERR_CODE minus its offset, so ERR_CODE_TIME_OUT
     * is "-10001" and ERR_CODE_JSON_ERROR is "-10013".
     */
    public static final int ERR_CODE = -10000;
    public static final String TAG = "OpenAPIError";
    // 默认错误码
    public static final String ERR_CODE_DEFAULT = String.valueOf(ERR_CODE);
    // 超时错误码
    public static final String ERR_CODE_TIME_OUT = String.valueOf(ERR_CODE-1);
    // 调用入参对象为空
    public static final String ERR_CODE_CALL_NULL = String.valueOf(ERR_CODE-2);
    // 账号没有登录
    public static final String ERR_CODE_LOGIN_FAIL = String.valueOf(ERR_CODE-3);
    // API 在黑名单上
    public static final String ERR_CODE_BLACK_LIST_API = String.valueOf(ERR_CODE-4);
    // call 返回结果为空
    public static final String ERR_CODE_RESULT_NULL = String.valueOf(ERR_CODE-5);

    /**
     * Offsets six through nine give "-10006", "-10007", "-10008" and "-10009"; the offsets are
     * unique, so each code stays distinct.
     */
    public static final String ERR_CODE_OPENCONTEXT_NULL = String.valueOf(ERR_CODE-6);

    public static final String ERR_CODE_DATA_EVENT_NULL = String.valueOf(ERR_CODE-7);

    public static final String ERR_CODE_EVENT_KEY_NULL = String.valueOf(ERR_CODE-8);

    public static final String ERR_CODE_INVALID_PARAM = String.valueOf(ERR_CODE-9);
    // observer 为空
    public static final String ERR_CODE_NO_OBSERVER = String.valueOf(ERR_CODE-10);
    // 调用的API不属于biz定义，或者实现
    public static final String ERR_CODE_INVALID_BIZ_INVOKE = String.valueOf(ERR_CODE-11);
    // 消息或会话数据查询失败
    public static final String ERR_CODE_QUERY_DATA_FAIL = String.valueOf(ERR_CODE-12);
    // JSON解析错误
    public static final String ERR_CODE_JSON_ERROR = String.valueOf(ERR_CODE-13);
}
