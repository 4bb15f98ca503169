/*
 * Declares the POST right-apply API as an Observable. The network service builds the
 * implementation, and the three arguments are sent as named parameters.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface ApplyRightApi {

    @Api(value = "mtop.alibaba.lstmarket.rightcenter.right.applyRight", post = true)
    Observable<ApplyRightModel> applyRight(@Param("applyType") String applyType, @Param("applySource") String applySource, @Param("outUniqueId") String outUniqueId);
}
