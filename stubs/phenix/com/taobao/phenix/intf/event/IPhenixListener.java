// Stand-in for the Phenix image library (com.taobao.phenix.intf.event): told of an image request's event; returns whether it handled it.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
