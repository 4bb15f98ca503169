/*
 * Plain holder for one special-activity filter tag; selected is a String here, unlike the boolean
 * in TagFiltResult.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class Promotion {

    public String tagAliasName;
    public String tagId;
    public String tagName;
    public String tagType;
    public String selected;
}
