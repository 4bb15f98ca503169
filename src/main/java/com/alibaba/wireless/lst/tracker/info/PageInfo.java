/*
 * Plain holder whose public pageName and spm fields are set directly and reported through
 * PageProvider; it never adds extra properties and returns null for them.
 */
package com.alibaba.wireless.lst.tracker.info;

import androidx.annotation.Keep;

import app.tracking2.PageProvider;

import java.util.Map;

@Keep
public class PageInfo implements PageProvider {
    public String pageName;
    public String spm;

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSpm() {
        return spm;
    }

    @Override
    public Map<String, String> getProperties() {
        return null;
    }
}
