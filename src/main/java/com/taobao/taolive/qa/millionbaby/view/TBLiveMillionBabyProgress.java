/*
 * Shows one answer option with a title, a person count and a progress bar whose fill is that
 * count's share of a total. setType swaps the bar's drawable for the normal, right or mine style,
 * and setSelected forces the bar full or empty.
 */
package com.taobao.taolive.qa.millionbaby.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.utils.NumberUtils;

public class TBLiveMillionBabyProgress extends RelativeLayout {
    /**
     * Style codes for setType; any value other than RIGHT or MINE uses the normal drawable.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RIGHT  = 1;
    public static final int TYPE_MINE   = 2;

    public TextView    mTvCount;
    public ProgressBar mProgress;
    public TextView    mTvTitle;
    public Context     mContext;

    public TBLiveMillionBabyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.taolive_million_baby_progress, this);

        mProgress = (ProgressBar)findViewById(R.id.progress_progress);
        mTvTitle = (TextView)findViewById(R.id.progress_title);
        mTvCount = (TextView)findViewById(R.id.progress_count);
    }

    public void setCount(int count, int sum) {
        // The count text is the formatted number placed into a string resource, independent of the
        // sum.
        mTvCount.setText(mContext.getResources().getString(R.string.taolive_qa_person_num, NumberUtils.formatOnLineNumber(mContext, count)));
        int progress = 0;
        if(0 != sum) {
            // Integer percent, rounded down: 37 of 120 gives 3700/120 = 30. A zero sum leaves 0.
            // count * 100 is taken as a long so large counts stay in range.
            progress = (int) ((long) count * 100 / sum);
        }
        mProgress.setProgress(progress);
    }

    /**
     * Selecting fills the bar to 100 and whitens the title. Deselecting only empties the bar and
     * leaves the title colour as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected) {
            mProgress.setProgress(100);
            mTvTitle.setTextColor(Color.WHITE);
        }else {
            mProgress.setProgress(0);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Only TYPE_RIGHT also sets the title to white; the other types leave the title colour
     * unchanged.
     */
    public void setType(int type) {
        Drawable progressDraw;
        switch (type) {
            case TYPE_RIGHT:
                progressDraw = getResources().getDrawable(R.drawable.taolive_million_baby_progress_right);
                mTvTitle.setTextColor(Color.WHITE);
                break;
            case TYPE_MINE:
                progressDraw = getResources().getDrawable(R.drawable.taolive_million_baby_progress_mine);
                break;
            default:
                progressDraw = getResources().getDrawable(R.drawable.taolive_million_baby_progress_normal);
                break;
        }

        // The new drawable takes the old one's bounds so it draws at the bar's current size
        // without waiting for another layout.
        progressDraw.setBounds(mProgress.getProgressDrawable().getBounds());
        mProgress.setProgressDrawable(progressDraw);
    }
}
