/*
 * Describes one change to a list: the list itself, a change kind from Type, and from, count and to
 * positions, all stored exactly as passed without range checks.
 */
package com.taobao.message.container.common.custom.appfrm;

import java.util.Collections;
import java.util.List;

public class ListChangedEvent<T> {

    public static class Type {

        public static final int INSERTED = 0;
        public static final int MOVED = 1;
        public static final int CHANGED = 2;
        public static final int REMOVED = 3;

    }

    public List<T> list = Collections.emptyList();

    public int from = -1;

    public int count = -1;

    public int to = -1;

    public int type;

    /**
     * Every field, including the -1 defaults above, is overwritten here, so a null list is kept as
     * null.
     */
    public ListChangedEvent(List<T> list, int type, int from, int count, int to) {
        this.type = type;
        this.list = list;
        this.from = from;
        this.count = count;
        this.to = to;
    }

    public int getCount() {
        return count;
    }

    public int getFrom() {
        return from;
    }

    public List<T> getList() {
        return list;
    }

    public int getTo() {
        return to;
    }

    public int getType() {
        return type;
    }
}
