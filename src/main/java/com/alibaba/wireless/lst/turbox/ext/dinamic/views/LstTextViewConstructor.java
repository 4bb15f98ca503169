package com.alibaba.wireless.lst.turbox.ext.dinamic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.dpl.widgets.LstTextView;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

/**
 * Makes the app's text view for the template tag "TTextView".
 */
public class LstTextViewConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        return new LstTextView(context, attributeSet);
    }
}
