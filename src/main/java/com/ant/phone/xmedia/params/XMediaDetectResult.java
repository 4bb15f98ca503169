package com.ant.phone.xmedia.params;

/**
 * A found thing with where it is.
 */
public class XMediaDetectResult extends XMediaResult {
    public BoundingBox mBoundingBox;
}
