package com.taobao.android.upp.diff.delta;

/**
 * What a delta does to the original list.
 */
public enum DeltaType {
    /** An item of the original is replaced in the revised list. */
    CHANGE,
    /** An item of the original is gone from the revised list. */
    DELETE,
    /** An item is new in the revised list. */
    INSERT,
    /** An item is the same in both. */
    EQUAL
}
