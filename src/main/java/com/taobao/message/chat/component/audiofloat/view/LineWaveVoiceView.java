/*
 * Draws a row of thin, filled vertical bars whose heights ripple over time, as a voice-activity
 * animation. A Runnable on a main-looper Handler is first posted from the constructor. Every 100
 * ms it steps each bar height by a fixed amount and calls postInvalidate, so onDraw repaints from
 * the updated mList. It keeps reposting itself until reset() removes it, and restart() posts it
 * again only when the isRunning flag shows it was stopped. Both reset() and restart() reload the
 * heights from DEFAULT_WAVE_HEIGHT.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 线条水波荡漾 view
 */

public class LineWaveVoiceView extends View{
    public static final String TAG = "LineWaveVoiceView";
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starting heights in dp for the 17 bars: a ramp from MIN_WAVE_H up to MAX_WAVE_H and back
     * down in STEP increments, repeated twice.
     */
    public final float[] DEFAULT_WAVE_HEIGHT = new float[]{4, 6.875f, 9.75f, 12.625f, 15.5f, 12.625f, 9.75f, 6.875f, 4, 6.875f, 9.75f, 12.625f, 15.5f, 12.625f, 9.75f, 6.875f, 4};

    public static final float MAX_WAVE_H = 15.5F;
    public static final float MIN_WAVE_H = 4F;
    public static final float STEP = 2.875f;
    public static final float LINE_W = 1.87f;
    public static final int UPDATE_INTERVAL_TIME = 100;

    public Paint paint;
    public float mDim;
    public int lineColor;
    public final List<Float> mList = new ArrayList<>();
    public boolean isRunning;

    public RectF rect = new RectF();

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }
    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        // Bar colour comes from the voiceLineColor attribute, and is white when that attribute is
        // not set.
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, Color.parseColor("#FFFFFF"));
        typedArray.recycle();
        // Screen density converts the dp heights and LINE_W into pixels in onDraw.
        mDim = context.getResources().getDisplayMetrics().density;

        mList.clear();
        for(float f : DEFAULT_WAVE_HEIGHT) {
            mList.add(f);
        }

        // mRunable is set by a field initializer, which runs before this constructor body, so it
        // is already non-null here and the animation starts without any call to restart().
        mHandler.postDelayed(mRunable, UPDATE_INTERVAL_TIME);
        isRunning = true;
    }

    public Runnable mRunable = new Runnable() {

        @Override
        public void run() {
            refreshElement();
            postInvalidate();
            // Reposting itself keeps the loop running at UPDATE_INTERVAL_TIME until reset()
            // removes the callback.
            mHandler.postDelayed(this, UPDATE_INTERVAL_TIME);
        }
    };

    private void refreshElement() {
        int flag = 1;
        List<Float> templist = new ArrayList<>();
        // flag is set to 1 only once per pass. A bar exactly at MIN_WAVE_H turns it up, a bar at
        // MAX_WAVE_H turns it down, and any other bar keeps the direction of the bar before it.
        // For example, the first pass turns 4 into 6.875 (flag 1) and 15.5 into 12.625 (flag -1),
        // and the 12.625 after that peak keeps -1 and drops to 9.75.
        for(Float f : mList) {
            if (f == MAX_WAVE_H) {
                flag = -1;
            } else if(f == MIN_WAVE_H) {
                flag = 1;
            }
            templist.add((f + STEP * flag) % MAX_WAVE_H);
        }

        mList.clear();
        mList.addAll(templist);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight()/2;
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mDim * LINE_W);
        paint.setAntiAlias(true);

        int len = mList.size();
        for(int i=0; i<len; i++) {
            // Each bar is one line width wide and starts four line widths after the previous one,
            // leaving a three-width gap; with density 2, bar 1 spans x 14.96 to 18.7.
            rect.left = i * mDim * LINE_W * 4;
            // Bars are centred on the vertical midpoint, with half the dp height (scaled by
            // density) above it and half below.
            rect.top = h - (mList.get(i) / 2 * mDim);
            rect.right = mDim * LINE_W + (i * mDim * LINE_W *4);
            rect.bottom = h + (mList.get(i) / 2 * mDim);

            canvas.drawRect(rect, paint);
        }
    }

    public void updateVolumRate(int rate) {

    }

    public void reset() {
        isRunning = false;
        // Removing the pending callback stops the loop; the reloaded heights are only shown at the
        // next redraw, since nothing here invalidates the view.
        mHandler.removeCallbacks(mRunable);
        mList.clear();
        for(float f : DEFAULT_WAVE_HEIGHT) {
            mList.add(f);
        }
    }

    public void restart() {
        // The isRunning guard keeps a second runnable from being posted while one is already
        // looping, which would double the update rate.
        if(!isRunning) {
            mList.clear();
            for(float f : DEFAULT_WAVE_HEIGHT) {
                mList.add(f);
            }

            isRunning = true;
            mHandler.postDelayed(mRunable, UPDATE_INTERVAL_TIME);
        }
    }
}
