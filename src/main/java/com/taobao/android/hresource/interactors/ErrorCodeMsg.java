/*
 * Immutable result of a submit or cancel call: a numeric code plus an optional message. Only
 * SUCCESS and SKIP are positive. Negative codes are failures, with vendor-specific reasons grouped
 * as -1x, -2x and -3x. AgentResourceInteractor treats both positive codes as non-failures when
 * counting consecutive errors.
 */
package com.taobao.android.hresource.interactors;

public class ErrorCodeMsg {

    public final int errorCode;
    public final String errorMsg;

    public static final int FAILED = -1;
    public static final int EXCEPTION = -2;
    public static final int OTHER = -3;
    public static final int SWITCH_CLOSED = -4;

    public static final int SUCCESS = 1;
    public static final int SKIP = 2;


    public static final int UNABLE = -10;

    // HuaWei start
    public static final int UNABLE_HUAWEI_REGISTER_FAILED = -11;
    // HuaWei end


    // MI start
    public static final int UNABLE_MI_SDKUNDER17 = -21;
    public static final int UNABLE_MI_INIT_FAILED = -22;
    public static final int UNABLE_MI_CHECK_PERMISSION_FAILED = -23;
    // MI end

    // MTK start
    public static final int UNABLE_MTK_SO_LOADED_FAILED = -31;
    public static final int UNABLE_MTK_INIT_FAILED = -32;
    // MTK end


    public ErrorCodeMsg(int errorCode) {
        // A code given alone gets an empty message rather than null.
        this(errorCode, "");
    }


    public ErrorCodeMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }


    public boolean isSkip() {
        return errorCode == SKIP;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }
}
