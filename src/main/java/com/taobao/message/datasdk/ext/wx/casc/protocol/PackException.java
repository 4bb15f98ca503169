package com.taobao.message.datasdk.ext.wx.casc.protocol;

/** A packet could not be read; the code is what the unpack methods return for it. */
public class PackException extends Exception {

    /** The buffer ends before the field being read. */
    public static final int LENGTH_ERROR = 3;

    private final int errcode;

    public PackException(int errcode, String message) {
        super(message);
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }
}
