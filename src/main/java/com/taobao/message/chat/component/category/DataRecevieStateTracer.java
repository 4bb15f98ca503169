package com.taobao.message.chat.component.category;

/**
 * Tells whether the account's data is still being rebuilt from the server (a rebase), while which
 * the list keeps its loading state.
 */
public class DataRecevieStateTracer {

    public volatile boolean mRebase;

    public boolean isRebase() {
        return mRebase;
    }
}
