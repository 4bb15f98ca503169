package com.ant.phone.xmedia.params;

/**
 * One result of a general xNN algorithm: the label it found, its confidence and where
 * (normalized left, top, right, bottom).
 */
public class AlgoResult {
    public String label;
    public float conf;
    public float[] rect;
}
