/*
 * Shows one of seven volume drawables in an ImageView, chosen by the integer level passed to
 * updateVolumRate.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.message.chat.R;

/**
 * 麦克风View
 */

@SuppressLint("AppCompatCustomView")
public class MicView extends ImageView {
    public double volumRate;
    public int[] resArray = new int[]{R.drawable.volume_0, R.drawable.volume_1, R.drawable.volume_2, R.drawable.volume_3, R.drawable.volume_4, R.drawable.volume_5, R.drawable.volume_6};

    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        volumRate = 0.5;
    }

    public void toggleRecord() {
    }

    public void updateVolumRate(int rate) {
        // Out-of-range levels are clamped to the array bounds of 0 to 6, so a level of 9 shows
        // volume_6 and -2 shows volume_0.
        if(rate <0) {
            rate = 0;
        }

        if(rate > resArray.length -1) {
            rate = resArray.length -1;
        }

        // volumRate starts at 0.5 from init() and afterwards holds the clamped level.
        volumRate = rate;
        setImageResource(resArray[rate]);
    }
}
