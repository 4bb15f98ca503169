/*
 * Wraps an OffersResult with a type string and a shortcut model; @Keep stops code shrinkers
 * removing it.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import androidx.annotation.Keep;

import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;

@Keep
public class SearchResult {

    public ShortCutModel directSearch;

    public String type;
    public OffersResult offerResult;

}
