package com.taobao.android.upp.diff.delta;

import com.taobao.android.upp.diff.Chunk;

/**
 * One difference between two lists: its type, the item of the original (source) and the item of the
 * revised list (target); either may be null for an insert or a delete.
 */
public abstract class AbstractDelta<T> {
    public final DeltaType type;
    public final Chunk<T> source;
    public final Chunk<T> target;

    public AbstractDelta(DeltaType type, Chunk<T> source, Chunk<T> target) {
        this.type = type;
        this.source = source;
        this.target = target;
    }

    public DeltaType getType() {
        return type;
    }

    public Chunk<T> getSource() {
        return source;
    }

    public Chunk<T> getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return type + "{source=" + (source == null ? null : source.getContent())
                + ", target=" + (target == null ? null : target.getContent()) + "}";
    }
}
