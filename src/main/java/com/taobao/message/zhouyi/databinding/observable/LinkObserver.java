package com.taobao.message.zhouyi.databinding.observable;

/**
 * An observer that links one field to another: it is told of changes only (not on every notify),
 * and of changes that came from the view side.
 */
public interface LinkObserver extends Observer {
}
