/*
 * Declares the network call that fetches the whole category tree for one address code, as an Rx
 * Observable.
 */
package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface QueryCategoryTreeApi {
    @Api("mtop.1688.lst.category.querycategorytree")
    Observable<GetCategoriesResponse> queryCategoryTree(@Param("addrCode") String addressCode);
}
