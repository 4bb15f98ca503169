/*
 * Declares a GET call to the resource-content API, taking a resource name and test flag and
 * emitting the response as a string.
 */
package com.alibaba.wireless.lst.page.newcargo.data

import com.alibaba.wireless.service.net.ann.Api
import com.alibaba.wireless.service.net.ann.Param

import rx.Observable

interface OpsConfigApi {
    @Api(value = "mtop.alibaba.lstviot.resource.content.get", post = false)
    fun requestContent(@Param("resourceName") resourceName: String?, @Param("test") isTest: Boolean): Observable<String>
}
