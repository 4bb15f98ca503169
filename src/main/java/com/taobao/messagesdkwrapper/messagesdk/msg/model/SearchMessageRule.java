package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * What a message search looks for, as the native SDK takes it.
 */
@Keep
public class SearchMessageRule implements Serializable {
    private String keyword;
    private int pageSize;
    private int currentPage;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** The conversations to search in; empty searches all. */
    private List<String> conversationCodes;
    public List<String> getConversationCodes() {
        return conversationCodes;
    }

    public void setConversationCodes(List<String> conversationCodes) {
        this.conversationCodes = conversationCodes;
    }

    /** The kind of message to search: the scope name of the search (message, picture, link, goods). */
    private String scope;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
