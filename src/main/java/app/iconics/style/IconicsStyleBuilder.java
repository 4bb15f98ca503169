/*
 * Reads icon styling from a TypedArray and applies it to an IconicsDrawable. Callers first record,
 * through the chained setters, which styleable index holds each property. They then call build or
 * applyAttributes, which reads each index field once and sets only the properties actually
 * present. A drawable is created lazily the first time any property is found, so with nothing
 * present and no drawable passed in, the result stays null. The context and typed array are shared
 * by all reads and belong to the caller, who recycles the array.
 */
package app.iconics.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;

import com.mikepenz.iconics.IconicsDrawable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IconicsStyleBuilder {

    @NonNull
    public final Context context;
    @NonNull
    public final TypedArray typedArray;
    /**
     * Each of these holds a position within typedArray, as recorded by the matching setter, not a
     * resource id.
     */
    @StyleableRes
    public int backgroundColorAttr;
    @StyleableRes
    public int backgroundContourColorAttr;
    @StyleableRes
    public int backgroundContourWidthAttr;
    @StyleableRes
    public int colorAttr;
    @StyleableRes
    public int contourColorAttr;
    @StyleableRes
    public int contourWidthAttr;
    @StyleableRes
    public int cornerRadiusAttr;
    @StyleableRes
    public int iconAttr;
    /**
     * Read only when applyAttributes gets paddingIcon true, which build never passes.
     */
    @StyleableRes
    public int iconPaddingEndAttr;
    @StyleableRes
    public int iconPaddingStartAttr;
    @StyleableRes
    public int paddingAttr;
    @StyleableRes
    public int sizeAttr;

    public IconicsStyleBuilder(@NonNull Context context, @NonNull TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Each setter stores one index and returns this so the calls chain. They can come in any
     * order, because nothing is read until applyAttributes.
     */
    public IconicsStyleBuilder setBackgroundColorAttr(@StyleableRes int styleableRes) {
        backgroundColorAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setBackgroundContourColorAttr(@StyleableRes int styleableRes) {
        backgroundContourColorAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setBackgroundContourWidthAttr(@StyleableRes int styleableRes) {
        backgroundContourWidthAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setColorAttr(@StyleableRes int styleableRes) {
        colorAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setContourColorAttr(@StyleableRes int styleableRes) {
        contourColorAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setContourWidthAttr(@StyleableRes int styleableRes) {
        contourWidthAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setCornerRadiusAttr(@StyleableRes int styleableRes) {
        cornerRadiusAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setIconAttr(@StyleableRes int styleableRes) {
        iconAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setPaddingAttr(@StyleableRes int styleableRes) {
        paddingAttr = styleableRes;
        return this;
    }

    public IconicsStyleBuilder setSizeAttr(@StyleableRes int styleableRes) {
        sizeAttr = styleableRes;
        return this;
    }

    @Nullable
    public IconicsDrawable build() {
        return applyAttributes(null, false, false);
    }

    /**
     * Sets properties on what copyDrawable returns, not on iconDrawable itself, and each present
     * attribute reuses or creates that working drawable. For example, if only a size of 24dp is
     * set at density 2, getDimensionPixelSize gives 48, a new drawable gets sizePx(48), and every
     * other check is skipped. With skipNullCheck true the result is never null.
     */
    public final IconicsDrawable applyAttributes(@Nullable IconicsDrawable iconDrawable, boolean paddingIcon, boolean skipNullCheck) {
        IconicsDrawable input = copyDrawable(iconDrawable);
        String icon = typedArray.getString(iconAttr);
        // isEmpty treats a missing icon string and an empty one alike, so neither creates a
        // drawable.
        if (!TextUtils.isEmpty(icon)) {
            input = orNewDrawable(input, context);
            input.icon(icon);
        }
        ColorStateList color = typedArray.getColorStateList(colorAttr);
        // getColorStateList returns null when the attribute is absent, which is the not-set signal
        // for the fill color.
        if (color != null) {
            input = orNewDrawable(input, context)
                  .color(color);
        }
        // -1 is the not-set marker for this dimension read and every later one.
        int size = typedArray.getDimensionPixelSize(sizeAttr, -1);
        if (size != -1) {
            input = orNewDrawable(input, context);
            input.sizePx(size);
        }
        int paddingPx = typedArray.getDimensionPixelSize(paddingAttr, -1);
        if (paddingPx != -1) {
            input = orNewDrawable(input, context);
            input.paddingPx(paddingPx);
        }
        // Colors use Integer.MIN_VALUE as the not-set marker, because -1 is a valid packed color
        // (opaque white).
        int contourColor = typedArray.getColor(contourColorAttr, Integer.MIN_VALUE);
        if (contourColor != Integer.MIN_VALUE) {
            input = orNewDrawable(input, context);
            input.contourColor(contourColor);
        }
        int contourWidth = typedArray.getDimensionPixelSize(contourWidthAttr, -1);
        if (contourWidth != -1) {
            input = orNewDrawable(input, context);
            input.contourWidthPx(contourWidth);
        }
        int backgroundColor = typedArray.getColor(backgroundColorAttr, Integer.MIN_VALUE);
        if (backgroundColor != Integer.MIN_VALUE) {
            input = orNewDrawable(input, context);
            input.backgroundColor(backgroundColor);
        }
        int cornerRadius = typedArray.getDimensionPixelSize(cornerRadiusAttr, -1);
        if (cornerRadius != -1) {
            input = orNewDrawable(input, context);
            input.roundedCornersPx(cornerRadius);
        }
        int backgroundContourColor = typedArray.getColor(backgroundContourColorAttr, Integer.MIN_VALUE);
        if (backgroundContourColor != Integer.MIN_VALUE) {
            input = orNewDrawable(input, context)
                  .backgroundContourColor(backgroundContourColor);
        }
        int backgroundContourWidth = typedArray.getDimensionPixelSize(backgroundContourWidthAttr, -1);
        if (backgroundContourWidth != -1) {
            input = orNewDrawable(input, context)
                  .backgroundContourWidthPx(backgroundContourWidth);
        }
        // The end padding becomes the horizontal icon offset and the start padding the vertical
        // one.
        if (paddingIcon) {
            int iconPaddingEndCm = typedArray.getDimensionPixelSize(iconPaddingEndAttr, -1);
            if (iconPaddingEndCm != -1) {
                input = orNewDrawable(input, context);
                input.iconOffsetXPx(iconPaddingEndCm);
            }
            int iconPaddingStart = typedArray.getDimensionPixelSize(iconPaddingStartAttr, -1);
            if (iconPaddingStart != -1) {
                input = orNewDrawable(input, context);
                input.iconOffsetYPx(iconPaddingStart);
            }
        }
        // Forces a drawable even when nothing was set, for callers that cannot take null.
        if (skipNullCheck) {
            input = orNewDrawable(input, context);
        }
        return input;
    }

    /**
     * Null passes through, so a call with no starting drawable begins from null.
     */
    @Nullable
    public static IconicsDrawable copyDrawable(@Nullable IconicsDrawable source) {
        if (source != null) {
            return source.clone();
        }
        else {
            return null;
        }
    }

    @NonNull
    public static IconicsDrawable orNewDrawable(@Nullable IconicsDrawable input, Context context) {
        return input == null ? new IconicsDrawable(context) : input;
    }
}
