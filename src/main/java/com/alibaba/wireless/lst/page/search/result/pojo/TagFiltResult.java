/*
 * Plain holder for one filter tag option and whether it is selected; OffersResult keeps lists of
 * these.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class TagFiltResult {

    public String tagId;
    public String tagName;
    public String tagType;
    public String tagNameGbk;
    public boolean selected;

}
