/*
 * Carries a result code, a message and, optionally, the Mtop response behind a failed call; code()
 * and message() return empty strings instead of null.
 */
package com.tmall.ighw.apicenter;

import mtopsdk.mtop.domain.MtopResponse;

public class ResponseException extends Exception {

    public String code;
    public String message;

    public String code() {
        return code == null ? "" : code;
    }

    public String message() {
        return message == null ? "" : message;
    }

    public MtopResponse response() {
        return this.response;
    }

    public void setResponse(MtopResponse response) {
        this.response = response;
    }

    /**
     * Transient, so the response is left out when the exception is serialized.
     */
    public transient MtopResponse response;


    public ResponseException() {
    }

    public ResponseException(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * A null response yields an empty code and message.
     */
    public ResponseException(MtopResponse response) {
        super(response == null ? "" : response.getRetMsg());
        this.code = response != null ? response.getRetCode() : "";
        this.message = getMessage();
        this.response = response;
    }

    /**
     * Both code and message are taken from the cause's message, and are empty when the cause is
     * null.
     */
    public ResponseException(MtopResponse response, Throwable th) {
        super(th);
        this.code = th == null ? "" : th.getMessage();
        this.message = th != null ? th.getMessage() : "";
        this.response = response;
    }
}
