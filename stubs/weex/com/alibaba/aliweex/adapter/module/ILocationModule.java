// Stand-in for AliWeex (com.alibaba.aliweex.adapter.module.ILocationModule): a page host that can
// reload its page or replace it with another URL.
package com.alibaba.aliweex.adapter.module;

public interface ILocationModule {
    void reload(boolean forceReload);

    void replace(String url);
}
