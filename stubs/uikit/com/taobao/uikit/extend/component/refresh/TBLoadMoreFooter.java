// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter): the load-more
// footer's states.
package com.taobao.uikit.extend.component.refresh;

public class TBLoadMoreFooter {
    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }
}
