package com.alibaba.wireless.lst.common.uploader;

/**
 * A failed upload as the uploader reported it: the message is the uploader's info text, code and
 * subcode are its error codes (subcode "20012" is a file over the size limit).
 */
public class UploadException extends Exception {

    public final String code;
    public final String subcode;

    public UploadException(String info, String code, String subcode) {
        super(info);
        this.code = code;
        this.subcode = subcode;
    }
}
