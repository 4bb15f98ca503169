/*
 * Builds an IconicsDrawable from a view's XML attributes. It resolves the attribute set against
 * the IconicsImageView styleable, gives each iiv_ attribute index to an IconicsStyleBuilder, and
 * returns what the builder produces. That result is null when none of those attributes is set.
 */
package app.iconics.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.R;

import app.iconics.style.IconicsStyleBuilder;

public class AttributeDrawableFactory {

    public IconicsDrawable parseIconicsAttributes(Context context, AttributeSet attrs) {
        // A null attribute set gives null rather than an empty drawable.
        if (attrs == null) {
            return null;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconicsImageView);
        try {
            return new IconicsStyleBuilder(context, typedArray)
                   .setIconAttr(R.styleable.IconicsImageView_iiv_icon)
                   .setColorAttr(R.styleable.IconicsImageView_iiv_color)
                   .setSizeAttr(R.styleable.IconicsImageView_iiv_size)
                   .setPaddingAttr(R.styleable.IconicsImageView_iiv_padding)
                   .setContourColorAttr(R.styleable.IconicsImageView_iiv_contour_color)
                   .setContourWidthAttr(R.styleable.IconicsImageView_iiv_contour_width)
                   .setBackgroundColorAttr(R.styleable.IconicsImageView_iiv_background_color)
                   .setCornerRadiusAttr(R.styleable.IconicsImageView_iiv_corner_radius)
                   .setBackgroundContourColorAttr(R.styleable.IconicsImageView_iiv_background_contour_color)
                   .setBackgroundContourWidthAttr(R.styleable.IconicsImageView_iiv_background_contour_width)
                   .build();
        }
        finally {
            // Recycling in finally returns the typed array even if build throws. The builder holds
            // a reference to it, so the builder must not be used after this point.
            typedArray.recycle();
        }
    }

}
