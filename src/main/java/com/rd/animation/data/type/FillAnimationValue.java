package com.rd.animation.data.type;

import com.rd.animation.data.Value;

/**
 * One frame of the fill animation: colour, radius and stroke of the dot being selected, and the
 * reverse ones of the dot being left.
 */
public class FillAnimationValue implements Value {
    public int color;
    public int colorReverse;
    public int radius;
    public int radiusReverse;
    public int stroke;
    public int strokeReverse;

    public int getColor() {
        return color;
    }

    public int getColorReverse() {
        return colorReverse;
    }

    public int getRadius() {
        return radius;
    }

    public int getRadiusReverse() {
        return radiusReverse;
    }

    public int getStroke() {
        return stroke;
    }

    public int getStrokeReverse() {
        return strokeReverse;
    }
}
