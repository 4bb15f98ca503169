/*
 * Paints a URL-loaded bitmap behind the children of a LinearLayout. setBackgroundUrl stamps
 * currentUrl and starts a Phenix fetch; its success callback keeps the drawable only while that
 * URL is still the latest and then posts a redraw. dispatchDraw draws the background first,
 * stretched for fitXY or cropped around the centre for centerCrop, then lets the children draw on
 * top.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class UrlLinearLayout extends LinearLayout {

    public BitmapDrawable background;
    public String scaleType = "fitXY";
    /**
     * Shared between setBackgroundUrl and its load callbacks; volatile so a callback sees the
     * latest value.
     */
    private volatile String currentUrl;

	public UrlLinearLayout(Context context) {
        super(context);
    }

    public UrlLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (background != null) {
            if ("fitXY".equals(scaleType)) {
                background.setBounds(0, 0, getWidth(), getHeight());
                background.draw(canvas);
            } else if ("centerCrop".equals(scaleType)) {
                // A drawable with no intrinsic size would divide by zero below, so it is not drawn
                // at all.
                if (background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
                    float sx = (float) getWidth() / background.getIntrinsicWidth();
                    float sy = (float) getHeight() / background.getIntrinsicHeight();
                    if (sx > sy) {
                        //根据宽度进行缩放
                        int offset = (int) ((background.getIntrinsicHeight() * sx - getHeight()) / 2);
                        background.setBounds(0, -offset, getWidth(), getHeight() + offset);
                    } else {
                        // For a 100x200 view and a 100x100 image, sx is 1 and sy is 2; the image
                        // scales to 200x200 and offset is 50, giving bounds -50,0,150,200, which
                        // cuts 50 px from each side.
                        int offset = (int) ((background.getIntrinsicWidth() * sy - getWidth()) / 2);
                        background.setBounds(-offset, 0, getWidth() + offset, getHeight());
                    }
                    background.draw(canvas);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
    
    public void setBackgroundUrl(String url){
        // Empty or null url clears the background; a fetch still in flight no longer applies.
        currentUrl = url;
        if (TextUtils.isEmpty(url)) {
            background = null;
            // postInvalidate rather than invalidate, so the redraw request is also valid off the
            // UI thread.
            postInvalidate();
        } else {
            Phenix.instance().load(url)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succEvent) {
                            if (!TextUtils.equals(url, currentUrl)) {
                                return true;
                            }
                            background = succEvent.getDrawable();
                            postInvalidate();
                            return true;
                        }
                    })
                    .fetch();
        }
    }

    public void setScaleType(String type) {
        this.scaleType = type;
    }
}
