package com.taobao.message.lab.comfrm.core;

import java.util.List;
import java.util.Map;

/** A {@link Connector} for the list item at an index. */
public interface AdapterConnector {
    List<String> readStateKey();

    List<String> writeStateKey();

    State mapState(Map<String, State> states, int index);

    Map<String, State> publishState(Map<String, State> states, State state, int index);
}
