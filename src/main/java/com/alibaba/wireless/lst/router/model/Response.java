package com.alibaba.wireless.lst.router.model;

/**
 * The outcome of one route: an HTTP-like code (200 success, 404 no model, 504 filtered), a
 * message and, for a page opened for result, the data it returned.
 */
public class Response {
    public int code;
    public String msg;
    public Object data;

    public static Response SUCCESS() {
        Response response = new Response();
        response.code = 200;
        response.msg = "success";
        return response;
    }
}
