/*
 * A checked exception for a failed order submission. It carries an action key, which is also the
 * exception message, and an error description that is null when the one-argument constructor is
 * used.
 */
package com.alibaba.wireless.lst.page.placeorder.errorhandle;

public class PlaceOrderException extends Exception {
    /**
     * 下单失败调用处理应用层错误的方式 key
     */
    public String errorAction;

    /**
     * 下单失败的错误描述
     */
    public String errorMsg;

    public PlaceOrderException(String errorAction) {
        this(errorAction, null);
    }

    public PlaceOrderException(String errorAction, String errorMsg) {
        super(errorAction);
        this.errorAction = errorAction;
        this.errorMsg = errorMsg;
    }
}
