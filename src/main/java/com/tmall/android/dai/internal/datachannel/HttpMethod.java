package com.tmall.android.dai.internal.datachannel;

/**
 * HTTP method of an mtop API call.
 */
public enum HttpMethod {
    GET,
    POST
}
