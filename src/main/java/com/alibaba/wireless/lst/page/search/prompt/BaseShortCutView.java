/*
 * Abstract relative layout that sets the contract shared by the search prompt views. A subclass
 * places itself into a parent with attach, removes itself with detach, and fills its content from
 * a ShortCutModel with bindData.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class BaseShortCutView extends RelativeLayout {

    public BaseShortCutView(Context context) {
        super(context);
    }

    public BaseShortCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void attach(ViewGroup parent);
    public abstract void detach();
    public abstract void bindData(ShortCutModel model);

}
