package com.taobao.message.kit.dataprovider;

import java.util.List;

/**
 * A hook of a list data provider: it may change incoming data before the provider stores it, and
 * it sees the provider after each change.
 */
public interface IDataProviderHook<T> {

    void onStart();

    void onStop();

    /**
     * Returns the data the provider goes on with (the list given, changed, or another one).
     */
    List<T> hookBeforeDataHandle(List<T> list, CallContext context);

    List<T> hookAfterDataHandle(ListDataProvider<T> provider);
}
