/*
 * Pairs the raw Mtop response with the body a response converter produced from it. code, headers,
 * the success flag and toString all read the raw response, so it must not be null. In the
 * build-failure path of MtopCall.execute, the body is null.
 */
package com.tmall.ighw.apicenter;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public final class APIResponse<T> {
    public final MtopResponse rawResponse;
    public final T body;

    public APIResponse(MtopResponse rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    public T body() {
        return body;
    }

    /**
     * Returns the result code.
     */
    public String code() {
        return rawResponse.getRetCode();
    }

    /**
     * Returns the headers from the Mtop call.
     */
    public Map<String, List<String>> headers() {
        return rawResponse.getHeaderFields();
    }

    public boolean isSuccessful() {
        return rawResponse.isApiSuccess();
    }

    /**
     * The raw Mtop response.
     */
    public MtopResponse raw() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return rawResponse.toString();
    }
}
