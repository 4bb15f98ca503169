/*
 * A product tag that TagsLayout can render.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.widgets.TagsLayout;

@Pojo
public class ProductTagAdaptVO extends TagsLayout.BaseTagItem {

    public String linkUrl;
    public String tagName;
    public String logoUrl;
    public String description;
    public String uitype;

    /**
     * TagsLayout reads the tag's text through this, so it comes from tagName.
     */
    @Override
    public String getTagName() {
        return tagName;
    }

    /**
     * The tag's type comes from uitype, not from tagName.
     */
    @Override
    public String getTagType() {
        return uitype;
    }
}
