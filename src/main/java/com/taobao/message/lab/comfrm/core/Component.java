package com.taobao.message.lab.comfrm.core;

import java.util.List;

/**
 * A component of the framework: its initial state, transformer, effect and view builder, the child
 * components it depends on and the adapter of its list items (each may be null).
 */
public interface Component<S extends State> {
    S initState();

    Transformer<S> transformer();

    Effect<S> effect();

    ViewBuilder<S> viewBuilder();

    List<Dependency> dependencies();

    Adapter<S> dependencyAdapter();
}
