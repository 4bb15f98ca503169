package com.alibaba.wireless.model;

/**
 * Which corners of a card section are rounded, so stacked sections read as one card.
 */
public enum CornerStyleType {
    NO_CORNER,
    ONLY_TOP,
    ONLY_BOTTOM,
    ALL_CORNER
}
