package com.rd.draw.drawer.type;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.rd.draw.data.Indicator;

/**
 * A drawer of the page indicator's dots: the paint it draws with and the indicator it draws.
 */
public class BaseDrawer {
    public Paint paint;
    public Indicator indicator;

    public BaseDrawer(@NonNull Paint paint, @NonNull Indicator indicator) {
        this.paint = paint;
        this.indicator = indicator;
    }
}
