/*
 * Estimates how much of the screen is covered by drawn views by projecting each collected view's
 * bounds onto the horizontal and vertical axes. calculate asks a ViewInfoCollector to split views
 * into valid and invalid sets. doShadow turns each set into sorted pooled Line intervals, and
 * mergeLine unions the invalid ones. calculateCover measures the union of valid intervals,
 * optionally minus their overlap with invalid ones, and the two coverage ratios are mapped to a
 * score of at most 0.8. All Line objects come from a static pool shared by every instance and are
 * handed back to it before calculate returns.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.monitor.impl.data.ICalculator;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.logger.DataLoggerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ShadowCalculator implements ICalculator {
    public static final float WIDTH_THRESHOLD = 0.6f;
    public static final float HEIGHT_THRESHOLD = 0.8f;
    public static final String TAG = "DrawCalculator2";

    /**
     * These axis lists are appended to by doShadow and emptied by recycle at the end of calculate,
     * so each call starts from empty lists.
     */
    public List<Line> validXAxis = new ArrayList<>();
    public List<Line> validYAxis = new ArrayList<>();

    public List<Line> invalidXAxis = new ArrayList<>();
    public List<Line> invalidYAxis = new ArrayList<>();

    public final View container;
    public final View rootView;
    /**
     * When true, lengths overlapping invalid views are subtracted from the covered length; when
     * false, invalid views do not change the result.
     */
    public final boolean isMinusInvalid;

    public ShadowCalculator(View container, View rootView, boolean isMinusInvalid) {
        this.container = container;
        this.rootView = rootView;
        this.isMinusInvalid = isMinusInvalid;
    }

    /**
     * Sweeps intervals sorted by start, growing the current layer while the next interval starts
     * before its end and closing it otherwise; each closed layer adds its length minus its invalid
     * overlap. For [0,300], [200,400] and [500,700] the layers are [0,400] and [500,700], giving
     * 600. The first iteration closes the empty starting layer, which adds nothing.
     */
    private int calculateCover(List<Line> effectiveLines, List<Line> invalidLines,
                               boolean isMinusInvalid) {
        int coverAreaLen = 0; //覆盖面积
        int currentLayerLen = 0;
        int layerStartPosition = 0;
        int layerEndPosition = 0;
        for (int i = 0; i < effectiveLines.size(); i++) {
            Line line = effectiveLines.get(i);
            if (layerEndPosition <= line.start) {
                coverAreaLen += currentLayerLen - calculateNeedMinusLen(layerStartPosition,
                        layerEndPosition, invalidLines, isMinusInvalid);
                layerStartPosition = line.start;
                layerEndPosition = line.end;
                currentLayerLen = layerEndPosition - layerStartPosition;
            } else if (layerEndPosition < line.end){
                layerEndPosition = line.end;
                currentLayerLen = layerEndPosition - layerStartPosition;
            }
        }
        coverAreaLen += currentLayerLen - calculateNeedMinusLen(layerStartPosition, layerEndPosition,
                invalidLines, isMinusInvalid);

        return coverAreaLen;
    }

    /**
     * 把与无效线段重叠的部分减掉
     */
    private int calculateNeedMinusLen(int layerStartPosition, int layerEndPosition,
                                      List<Line> invalidLines, boolean isMinusInvalid) {
        int len = 0;
        if (isMinusInvalid && invalidLines != null) {
            // Relies on invalidLines being sorted and disjoint, as mergeLine produces: intervals
            // ending before the layer are skipped, and the loop stops at the first one starting
            // past it. For layer [100,500] with invalid [50,200] and [400,600], this subtracts 100
            // + 100 = 200.
            for (Line invalidLine : invalidLines) {
                if (invalidLine.end < layerStartPosition) {
                    continue;
                }
                if (layerEndPosition < invalidLine.start) {
                    break;
                }
                int max = Math.max(invalidLine.start, layerStartPosition);
                int min = Math.min(invalidLine.end, layerEndPosition);
                len += (min - max);
            }
        }
        return len;
    }

    private void doShadow(List<ViewInfo> viewInfos, List<Line> xAxis, List<Line> yAxis) {
        if (viewInfos == null) {
            return;
        }
        for (ViewInfo viewInfo : viewInfos) {
            Line x = Line.obtain(viewInfo.left, viewInfo.right);
            Line y = Line.obtain(viewInfo.top, viewInfo.bottom);

            xAxis.add(x);
            yAxis.add(y);
        }

        // Sorting by start lets calculateCover and mergeLine each work in a single pass.
        Collections.sort(xAxis);
        Collections.sort(yAxis);
    }

    /**
     * Unions start-sorted intervals into disjoint ones using pooled lines, which the caller must
     * recycle.
     */
    private List<Line> mergeLine(List<Line> originLines) {
        List<Line> mergedLine = new ArrayList<>();
        int start = 0;
        int end = 0;
        for (int i = 0; i < originLines.size(); i++) {
            Line line = originLines.get(i);
            if (end <= line.start) {
                mergedLine.add(Line.obtain(start, end));
                start = line.start;
                end = line.end;
            } else if (end < line.end){
                end = line.end;
            }
        }
        if (start != end) {
            mergedLine.add(Line.obtain(start, end));
        }
        return mergedLine;
    }

    private void recycle(List<ViewInfo> viewInfos, List<Line> xAxis, List<Line> yAxis) {
        if (viewInfos != null) {
            for (ViewInfo viewInfo : viewInfos) {
                viewInfo.recycle();
            }
            viewInfos.clear();
        }

        recycle(xAxis);
        recycle(yAxis);
    }

    private void recycle(List<Line> lines) {
        if (lines != null) {
            for (Line axis : lines) {
                axis.recycle();
            }
            lines.clear();
        }
    }

    @Override
    public float calculate() {
        float widthCoverRate;
        float heightCoverRate;
        ViewInfoCollector collector = new ViewInfoCollector(container, rootView);
        List<ViewInfo> validViews = new ArrayList<>();
        List<ViewInfo> invalidViews = new ArrayList<>();
        collector.collectAssorted(validViews, invalidViews);

        doShadow(validViews, validXAxis, validYAxis);
        doShadow(invalidViews, invalidXAxis, invalidYAxis);
        // Invalid intervals are merged so that overlapping invalid views are not subtracted twice
        // from the same layer.
        List<Line> mergedInvalidXAxis = mergeLine(invalidXAxis);
        List<Line> mergedInvalidYAxis = mergeLine(invalidYAxis);
        widthCoverRate = (float) calculateCover(validXAxis, mergedInvalidXAxis,
                isMinusInvalid) / ViewUtils.screenWidth;
        heightCoverRate = (float) calculateCover(validYAxis, mergedInvalidYAxis,
                isMinusInvalid) / ViewUtils.screenHeight;

        DataLoggerUtils.log(TAG,"calculate: widthCoverRate=" + widthCoverRate +
                " heightCoverRate=" + heightCoverRate);

        // Recycling waits until both rates are computed, because returned Lines are zeroed. It
        // also empties the instance axis lists for the next call.
        recycle(validViews, validXAxis, validYAxis);
        recycle(invalidViews, invalidXAxis, invalidYAxis);
        recycle(mergedInvalidXAxis);
        recycle(mergedInvalidYAxis);
        collector.releaseRes();

        // Each axis contributes half its coverage ratio, jumping to a flat 0.4 once the ratio
        // passes its threshold. Width 0.5 and height 0.9 give 0.25 + 0.4 = 0.65.
        float widthPercent = widthCoverRate > WIDTH_THRESHOLD ? 0.4f : 0.5f * widthCoverRate;
        float heightPercent = heightCoverRate > HEIGHT_THRESHOLD ? 0.4f : 0.5f * heightCoverRate;

        DataLoggerUtils.log(TAG,"calculate: percent=" + (widthPercent + heightPercent));

        return widthPercent + heightPercent;
    }


    public static class Line implements Comparable<Line> {
        public static final int POOL_SIZE = 100;
        /**
         * The pool is static, so it is shared by every ShadowCalculator. It keeps at most
         * POOL_SIZE released lines, and further released lines are left for garbage collection.
         */
        public static Queue<Line> queue = new LinkedList<>();

        public int start;
        public int end;

        public static Line obtain(int start, int end) {
            Line line = queue.poll();
            if (line == null) {
                line = new Line();
            }
            line.start = start;
            line.end = end;
            return line;
        }

        public void recycle() {
            if (queue.size() < POOL_SIZE) {
                queue.add(this);
            }
            // The fields are zeroed even when the pool is full, so a line must not be read after
            // recycle.
            start = end = 0;
        }

        @Override
        public int compareTo(@NonNull Line o) {
            // Orders by start only, and equal starts compare as 0. Collections.sort is stable, so
            // such lines keep their insertion order.
            return start > o.start ? 1 : (start == o.start ? 0 : -1);
        }
    }

}
