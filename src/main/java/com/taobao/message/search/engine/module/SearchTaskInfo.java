package com.taobao.message.search.engine.module;

/**
 * One search task of SearchTaskManager: its key, the condition text it ran with, and whether it is
 * still running (a cancelled task drops its late results).
 */
public class SearchTaskInfo {
    public boolean status;
    public String searchKey;
    public String searchCondition;

    public boolean isRunning() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
    }
}
