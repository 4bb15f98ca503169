package com.taobao.message.kit.dataprovider;

/**
 * The kinds of change an observable list of a data provider reports.
 */
public enum OnListChangedType {
    onChanged,
    onItemRangeChanged,
    onItemRangeInserted,
    onItemRangeMoved,
    onItemRangeRemoved
}
