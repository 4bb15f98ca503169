/*
 * A RelativeLayout that inflates a section-title layout into itself and shows a title taken from
 * the ProductSection title attribute or set later.
 */
package com.alibaba.wireless.lst.page.detail.mvvm;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;

public class ProductionSection extends RelativeLayout {

    public final TextView sectionTitle;

    public ProductionSection(Context context) {
        this(context, null);
    }

    public ProductionSection(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing attribute gives a null title, and then the inflated text is left as it is.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductSection);
        String title = a.getString(R.styleable.ProductSection_title);


        // Inflated before setTitle is called, since setTitle writes to sectionTitle.
        inflate(context, R.layout.product_section_title, this);
        sectionTitle = (TextView) findViewById(R.id.section_title);


        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so an existing title cannot be cleared this way.
        if (!TextUtils.isEmpty(title)) {
            sectionTitle.setText(title);
        }
    }
}
