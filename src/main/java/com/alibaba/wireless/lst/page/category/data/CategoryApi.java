/*
 * Declares the network call that fetches categories for an address code, optionally narrowed to
 * one category id, returned as an Rx Observable.
 */
package com.alibaba.wireless.lst.page.category.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface CategoryApi {
    @Api("mtop.1688.lst.category.querycategory")
    Observable<GetCategoriesResponse> queryCategories(@Param("addrCode") String addrCode, @Param("categoryId") String categoryId);
}
