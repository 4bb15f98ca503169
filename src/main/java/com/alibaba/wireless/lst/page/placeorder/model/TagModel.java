/*
 * Tag shown on a SKU line, handed to TagsLayout through BaseTagItem; tagName serves as the tag
 * name and uitype as the tag type.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.widgets.TagsLayout;

@Pojo
public class TagModel extends TagsLayout.BaseTagItem {
    public String tagName;
    public String logoUrl;
    public String linkUrl;
    public String description;
    public String uitype;

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public String getTagType() {
        return uitype;
    }
}
