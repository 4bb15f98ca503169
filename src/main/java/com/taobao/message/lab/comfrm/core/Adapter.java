package com.taobao.message.lab.comfrm.core;

import java.util.List;

/**
 * The list items of a component: the pool of item kinds, how many items the state holds and which
 * kind (dependency name) each one is.
 */
public interface Adapter<S extends State> {
    List<Dependency> pool();

    int itemCount(S state);

    String select(S state, int index);
}
