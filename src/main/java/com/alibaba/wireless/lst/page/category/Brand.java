/*
 * Carries one brand's logo, id, link, name and count; BrandItem reads logo, id and link.
 */
package com.alibaba.wireless.lst.page.category;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

@Pojo
public class Brand extends PojoParent {
    public String brandLogo;
    public String id;
    public String linkUrl;
    public int docsCount;
    public String name;
}
