/*
 * Receives results MtopNetService routes by error code or by API-version key, split into success
 * and failure callbacks.
 */
package net.misalin;

import com.alibaba.wireless.service.net.NetResult;

import mtopsdk.mtop.domain.MtopRequest;

public interface ResultListener {

    public void onSuccess(MtopRequest mtopRequest, NetResult mtopResponse);

    /**
     * 返回的Result为失败
     */
    public void onFailure(MtopRequest mtopRequest, NetResult mtopResponse);
}
