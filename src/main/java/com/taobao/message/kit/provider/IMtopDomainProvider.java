package com.taobao.message.kit.provider;

/**
 * Lets the host app set the domain of an mtop request by its API name before it is sent.
 */
public interface IMtopDomainProvider {
    /** @param mtopBusiness the request's RemoteBusiness, still unsent */
    void onSetDomain(String api, Object mtopBusiness);
}
