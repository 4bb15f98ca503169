package com.taobao.monitor.impl.data.calculator;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Where one view lies on the screen (left, top, right, bottom), pooled like ShadowCalculator.Line:
 * obtain one and recycle it when done.
 */
public class ViewInfo {
    public static final int POOL_SIZE = 100;
    public static final Queue<ViewInfo> queue = new LinkedList<>();

    public int left;
    public int top;
    public int right;
    public int bottom;

    public static ViewInfo obtain(int left, int top, int right, int bottom) {
        ViewInfo info = queue.poll();
        if (info == null) {
            info = new ViewInfo();
        }
        info.left = left;
        info.top = top;
        info.right = right;
        info.bottom = bottom;
        return info;
    }

    public void recycle() {
        if (queue.size() < POOL_SIZE) {
            queue.add(this);
        }
        left = top = right = bottom = 0;
    }
}
