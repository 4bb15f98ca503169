package com.alibaba.wireless.lst.turbox.core.api;

import d.c.f.e0.w.d.callback.ComponentViewFactory;

/**
 * Maps the page data handed to a template into the data one component binds; named by the
 * component's transferClazz and created by class name, so it needs a public no-arg constructor.
 */
public interface ComponentDataTransfer<S, T> {
    T transfer(ComponentViewFactory host, S data);
}
