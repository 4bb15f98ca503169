/*
 * Base view for an embeddable web page inside a LinearLayout: subclasses load a URL and finish,
 * while the base only stores a business id and a vertical-bounce flag, off by default, for
 * subclasses to read.
 */
package com.alipay.mobile.columbus.common;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AbstractH5View extends LinearLayout {
    public String mBizId;
    public boolean mIsAllowBounceVertical = false;
    public AbstractH5View(Context context) {
        super(context);
    }
    public abstract void loadUrl(String url);
    public void setAllowBounceVertical(boolean isAllowBounceVertical) {
        mIsAllowBounceVertical = isAllowBounceVertical;
    }

    public void setBizId(String bizId){
            this.mBizId = bizId;
    }

    public abstract void finish();
}
