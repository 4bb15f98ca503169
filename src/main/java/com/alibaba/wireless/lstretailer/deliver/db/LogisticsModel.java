package com.alibaba.wireless.lstretailer.deliver.db;

import java.io.Serializable;

/**
 * A logistics company as the company list returns it and as it is kept in the local logistics
 * table: id, name, pinyin, the sort key (initial letter) and how often it was searched. It is
 * handed between screens as a Serializable extra.
 */
public class LogisticsModel implements Serializable {

    public String companyId;
    public String companyName;
    public String pinyin;
    public String sortKey;
    public int searchCount;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }
}
