package com.taobao.message.search.engine.module;

/**
 * One highlighted part of a search result text: [start, end) with the tags put around it.
 */
public class SearchHighLightRange {
    public int start;
    public int end;
    public String preTag;
    public String postTag;

    public SearchHighLightRange(int start, int end, String preTag, String postTag) {
        this.start = start;
        this.end = end;
        this.preTag = preTag;
        this.postTag = postTag;
    }
}
