/*
 * Holds a side length and left and top offsets for a QR code position, all set by the constructor.
 */
package com.alibaba.wireless.lst.screenshot;

import androidx.annotation.Keep;

@Keep
public class QRPositionInfo {
    public int length;
    public int left;
    public int top;

    public QRPositionInfo(int length, int left, int top) {
        this.length = length;
        this.left = left;
        this.top = top;
    }
}
