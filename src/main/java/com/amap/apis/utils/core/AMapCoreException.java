/*
 * Defines a checked exception whose single-string constructor maps a known message constant to a
 * numeric error code and, for most network-related messages, to a network code and a network type
 * name. Callers throw it with one of the message constants so that all three code fields are
 * filled in without further calls. The two-argument form runs the same mapping and then attaches a
 * free-form detail, and setErrorCode can replace the derived numeric code afterwards.
 */
package com.amap.apis.utils.core;

/**
 * Checked exception, so any method that raises it must declare or catch it; the message passed in
 * decides all three code fields, and any text other than the constants below yields only the
 * defaults.
 */
public class AMapCoreException extends Exception {

    /**
     * Starts as the same text as ERROR_UNKNOWN but is always replaced by the constructor argument,
     * null included.
     */
    private String message = "未知的错误";// 错误信息
    /**
     * Stays empty unless the two-argument constructor supplies a detail.
     */
    private String detail = "";
    /**
     * Left at NETWORK_CODE_UNKNOWN by every branch that does not assign it, such as ERROR_SOCKET,
     * ERROR_UNKNOWN, auth failure and all request, SDK and thread messages.
     */
    private String networkCode = NETWORK_CODE_UNKNOWN;// 错误码用于网络
    private String networkType = NETWORK_TYPE_UNKNOWN;// 错误类型，用于网络
    /**
     * -1 equals ERROR_CODE_UNDIFIED, which the constructor's final else branch also assigns.
     */
    private int errorCode = -1;// 错误码
    public static final String REQUEST_NULL = "requeust is null";
    public static final String REQUEST_URL_NULL = "request url is empty";
    public static final String RESPONSE_NULL = "response is null";
    public static final String THREAD_POOL_EXCEPTION = "thread pool has exception";
    public static final String INVALID_SDK_NAME = "sdk name is invalid";
    public static final String SDK_INFO_NULL = "sdk info is null";
    public static final String SDK_PACKAGE_NULL = "sdk packages is null";
    public static final String ERROR_THREAD_NULL = "线程池为空";

    /**
     * Codes 1 to 8 pair one-to-one with the message constants above, so REQUEST_NULL gives 1,
     * REQUEST_URL_NULL gives 2, up to ERROR_THREAD_NULL giving 8; 101 pairs with
     * ERROR_INSTANCE_ERROR below.
     */
    public static final int ERROR_CODE_UNDIFIED = -1;
    public static final int ERROR_CODE_REQUEST_NULL = 1;
    public static final int ERROR_CODE_REQUEST_URL_NULL = 2;
    public static final int ERROR_CODE_RESPONSE_NULL = 3;
    public static final int ERROR_CODE_THREAD_POOL_EXCEPTION = 4;
    public static final int ERROR_CODE_INVALID_SDK_NAME = 5;
    public static final int ERROR_CODE_SDK_INFO_NULL = 6;
    public static final int ERROR_CODE_SDK_PACKAGE_NULL = 7;
    public static final int ERROR_CODE_THREAD_NULL = 8;
    public static final int ERROR_CODE_INSTANCE_ERROR = 101;

    // 网络和IO错误码
    public static final int ERROR_CODE_IO = 21;
    public static final int ERROR_CODE_SOCKET = 22;
    public static final int ERROR_CODE_SOCKE_TIME_OUT = 23;
    public static final int ERROR_CODE_INVALID_PARAMETER = 24;
    public static final int ERROR_CODE_NULL_PARAMETER = 25;
    public static final int ERROR_CODE_URL = 26;
    public static final int ERROR_CODE_UNKNOW_HOST = 27;
    public static final int ERROR_CODE_UNKNOW_SERVICE = 28;
    public static final int ERROR_CODE_PROTOCOL = 29;
    public static final int ERROR_CODE_CONNECTION = 30;
    public static final int ERROR_CODE_UNKNOWN = 31;
    public static final int ERROR_CODE_FAILURE_AUTH = 32;

    /**
     * Each message is matched by exact, case-sensitive equals in the constructor, so the constant
     * must be reused verbatim; for example new AMapCoreException(ERROR_URL) yields errorCode 26,
     * networkCode NETWORK_CODE_MALFORMED_URL and networkType NETWORK_TYPE_MALFORMED_URL.
     */
    public static final String ERROR_IO = "IO 操作异常 - IOException";
    public static final String ERROR_SOCKET = "socket 连接异常 - SocketException";
    public static final String ERROR_SOCKE_TIME_OUT = "socket 连接超时 - SocketTimeoutException";
    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";
    public static final String ERROR_NULL_PARAMETER = "空指针异常 - NullPointException";
    public static final String ERROR_URL = "url异常 - MalformedURLException";
    public static final String ERROR_UNKNOW_HOST = "未知主机 - UnKnowHostException";
    public static final String ERROR_UNKNOW_SERVICE = "服务器连接失败 - UnknownServiceException";
    public static final String ERROR_PROTOCOL = "协议解析错误 - ProtocolException";
    public static final String ERROR_CONNECTION = "http连接失败 - ConnectionException";
    public static final String ERROR_UNKNOWN = "未知的错误";
    public static final String ERROR_FAILURE_AUTH = "key鉴权失败";
    public static final String ERROR_READ_HEADRES = "http读取header失败";
    public static final String ERROR_INSTANCE_ERROR = "获取对象错误";

    // 错误码用于网络
    public static final String NETWORK_CODE_MALFORMED_URL = "1803";
    /**
     * These strings are only copied into networkCode; the constructor never parses them as
     * numbers.
     */
    public static final String NETWORK_CODE_PROTOCOL = "1801";
    public static final String NETWORK_CODE_CONNECTION = "1806";
    public static final String NETWORK_CODE_SOCKE_TIME_OUT = "1802";
    public static final String NETWORK_CODE_UNKNOW_HOST = "1804";
    public static final String NETWORK_CODE_UNKNOWN = "1900";
    public static final String NETWORK_CODE_CAN_NOT_CONNECT_TO_HOST = "1805";
    public static final String NETWORK_CODE_CONNECTION_CANCELLED = "1807";
    public static final String NETWORK_CODE_ILLEGALARGUMENT = "1901";
    public static final String NETWORK_CODE_IO = "1902";
    public static final String NETWORK_CODE_NULLPOINT = "1903";

    // 错误类型，用于网络
    public static final String NETWORK_TYPE_MALFORMED_URL = "MalformedURLException";
    /**
     * Stored as plain names in networkType; every constructor branch that sets a network code also
     * sets the matching type, so the two fields change together.
     */
    public static final String NETWORK_TYPE_PROTOCOL = "ProtocolException";
    public static final String NETWORK_TYPE_CONNECTION = "ConnectionException";
    public static final String NETWORK_TYPE_SOCKE_TIME_OUT = "SocketTimeoutException";
    public static final String NETWORK_TYPE_UNKNOW_HOST = "UnknownHostException";
    public static final String NETWORK_TYPE_UNKNOWN = "UnknownError";
    public static final String NETWORK_TYPE_CAN_NOT_CONNECT_TO_HOST = "CannotConnectToHostException";
    public static final String NETWORK_TYPE_CONNECTION_CANCELLED = "ConnectionCancelledException";
    public static final String NETWORK_TYPE_ILLEGALARGUMENT = "IllegalArgumentException";
    public static final String NETWORK_TYPE_IO = "IOException";
    public static final String NETWORK_TYPE_NULLPOINT = "NullPointException";

    /**
     * Walks the if/else chain top to bottom and stops at the first constant equal to pMessage;
     * because equals is called on the constant, a null message does not throw and falls through to
     * ERROR_CODE_UNDIFIED with both network fields still unknown.
     */
    public AMapCoreException(String pMessage) {
        super(pMessage);
        this.message = pMessage;
        if (ERROR_IO.equals(pMessage)) {
            errorCode = ERROR_CODE_IO;
            networkCode = NETWORK_CODE_IO;
            networkType = NETWORK_TYPE_IO;
        } else if (ERROR_SOCKET.equals(pMessage)) {
            // Only the numeric code is set here; network code and type keep their unknown
            // defaults.
            errorCode = ERROR_CODE_SOCKET;
        } else if (ERROR_SOCKE_TIME_OUT.equals(pMessage)) {
            errorCode = ERROR_CODE_SOCKE_TIME_OUT;
            networkCode = NETWORK_CODE_SOCKE_TIME_OUT;
            networkType = NETWORK_TYPE_SOCKE_TIME_OUT;
        } else if (ERROR_INVALID_PARAMETER.equals(pMessage)) {
            errorCode = ERROR_CODE_INVALID_PARAMETER;
            networkCode = NETWORK_CODE_ILLEGALARGUMENT;
            networkType = NETWORK_TYPE_ILLEGALARGUMENT;
        } else if (ERROR_NULL_PARAMETER.equals(pMessage)) {
            errorCode = ERROR_CODE_NULL_PARAMETER;
            networkCode = NETWORK_CODE_NULLPOINT;
            networkType = NETWORK_TYPE_NULLPOINT;
        } else if (ERROR_URL.equals(pMessage)) {
            errorCode = ERROR_CODE_URL;
            networkCode = NETWORK_CODE_MALFORMED_URL;
            networkType = NETWORK_TYPE_MALFORMED_URL;
        } else if (ERROR_UNKNOW_HOST.equals(pMessage)) {
            errorCode = ERROR_CODE_UNKNOW_HOST;
            networkCode = NETWORK_CODE_UNKNOW_HOST;
            networkType = NETWORK_TYPE_UNKNOW_HOST;
        } else if (ERROR_UNKNOW_SERVICE.equals(pMessage)) {
            errorCode = ERROR_CODE_UNKNOW_SERVICE;
            networkCode = NETWORK_CODE_CAN_NOT_CONNECT_TO_HOST;
            networkType = NETWORK_TYPE_CAN_NOT_CONNECT_TO_HOST;
        } else if (ERROR_PROTOCOL.equals(pMessage)) {
            errorCode = ERROR_CODE_PROTOCOL;
            networkCode = NETWORK_CODE_PROTOCOL;
            networkType = NETWORK_TYPE_PROTOCOL;
        } else if (ERROR_CONNECTION.equals(pMessage)) {
            errorCode = ERROR_CODE_CONNECTION;
            networkCode = NETWORK_CODE_CONNECTION;
            networkType = NETWORK_TYPE_CONNECTION;
        } else if (ERROR_UNKNOWN.equals(pMessage)) {
            // ERROR_UNKNOWN maps to 31, not to -1; only unmatched text reaches -1.
            errorCode = ERROR_CODE_UNKNOWN;
        } else if (ERROR_FAILURE_AUTH.equals(pMessage)) {
            errorCode = ERROR_CODE_FAILURE_AUTH;
        } else if (REQUEST_NULL.equals(pMessage)) {
            errorCode = ERROR_CODE_REQUEST_NULL;
        } else if (REQUEST_URL_NULL.equals(pMessage)) {
            errorCode = ERROR_CODE_REQUEST_URL_NULL;
        } else if (RESPONSE_NULL.equals(pMessage)) {
            errorCode = ERROR_CODE_RESPONSE_NULL;
        } else if (THREAD_POOL_EXCEPTION.equals(pMessage)) {
            errorCode = ERROR_CODE_THREAD_POOL_EXCEPTION;
        } else if (INVALID_SDK_NAME.equals(pMessage)) {
            errorCode = ERROR_CODE_INVALID_SDK_NAME;
        } else if (SDK_INFO_NULL.equals(pMessage)) {
            errorCode = ERROR_CODE_SDK_INFO_NULL;
        } else if (SDK_PACKAGE_NULL.equals(pMessage)) {
            errorCode = ERROR_CODE_SDK_PACKAGE_NULL;
        } else if (ERROR_THREAD_NULL.equals(pMessage)) {
            errorCode = ERROR_CODE_THREAD_NULL;
        } else if (ERROR_INSTANCE_ERROR.equals(pMessage)) {
            errorCode = ERROR_CODE_INSTANCE_ERROR;
        } else {
            // Any other text, including a free-form message, lands here.
            errorCode = ERROR_CODE_UNDIFIED;
        }
    }

    /**
     * Delegates first so the code mapping runs on pMessage alone; pDetail plays no part in
     * choosing the codes.
     */
    public AMapCoreException(String pMessage, String pDetail) {
        this(pMessage);
        this.detail = pDetail;
    }

    /**
     * Overwrites whatever the constructor derived while leaving message and network fields
     * unchanged; declared final so subclasses cannot override it.
     */
    final public void setErrorCode(int pErrorCode) {
        this.errorCode = pErrorCode;
    }

}
