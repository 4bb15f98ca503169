package com.ant.phone.xmedia.params;

/**
 * One thing an algorithm found: its label and confidence.
 */
public class XMediaResult {
    public String mLabel;
    public float mConfidence;
}
