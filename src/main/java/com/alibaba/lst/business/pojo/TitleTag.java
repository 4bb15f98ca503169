/*
 * Title icon record, with a helper that pulls out image URLs.
 */
package com.alibaba.lst.business.pojo;

import android.text.TextUtils;

import app.util2.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

@Pojo
public class TitleTag {
    public String imageUrl;
    public String name;

    public TitleTag() {
    }


    /**
     * Keeps input order and duplicates, skips null tags and empty imageUrl values, and always
     * returns a new LinkedList, which is empty when no tag qualifies.
     */
    public static List<String> convertToListImageUrls(List<TitleTag> titleTags) {
        List<String> list = new LinkedList<>();
        if (!CollectionUtils.isEmptyCollection(titleTags)) {
            for (TitleTag tag : titleTags) {
                if (tag != null && !TextUtils.isEmpty(tag.imageUrl)) {
                    list.add(tag.imageUrl);
                }
            }
        }
        return list;
    }
}
