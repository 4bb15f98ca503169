package com.taobao.message.lab.comfrm.core;

import java.util.List;
import java.util.Map;

/**
 * Maps the shared-state entries under readStateKey to a child's state, and publishes the child's
 * new state back as entries under writeStateKey.
 */
public interface Connector {
    List<String> readStateKey();

    List<String> writeStateKey();

    State mapState(Map<String, State> states);

    Map<String, State> publishState(Map<String, State> states, State state);
}
