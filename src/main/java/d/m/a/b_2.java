package d.m.a;

import android.content.Context;
import android.content.res.ColorStateList;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import d.m.a.d.a_2;

/**
 * A drawable that paints one icon-font glyph, with the short setter names the app calls. Each
 * setting is remembered, so clone() gives a new drawable with the same settings.
 */
public class b_2 extends IconicsDrawable {

    private interface Setting {
        void apply(b_2 drawable);
    }

    private final Context context;
    private final List<Setting> settings = new ArrayList<>();

    public b_2(Context context) {
        super(context);
        this.context = context;
    }

    public b_2(Context context, a_2 icon) {
        this(context);
        a(icon);
    }

    public b_2(Context context, String icon) {
        this(context);
        a(icon);
    }

    private b_2 keep(Setting setting) {
        settings.add(setting);
        setting.apply(this);
        return this;
    }

    public b_2 a(String icon) {
        return keep(d -> d.icon(icon));
    }

    public b_2 a(a_2 icon) {
        return keep(d -> d.icon(icon));
    }

    /** Colour. */
    public b_2 d(int color) {
        return keep(d -> d.superColor(color));
    }

    /** Size in dp. */
    public b_2 t(int sizeDp) {
        return keep(d -> d.sizeDp(sizeDp));
    }

    /** Size in px. */
    public b_2 u(int sizePx) {
        return keep(d -> d.sizePx(sizePx));
    }

    /** Padding in dp. */
    public b_2 m(int paddingDp) {
        return keep(d -> d.paddingDp(paddingDp));
    }

    /** Padding in px. */
    public b_2 n(int paddingPx) {
        return keep(d -> d.paddingPx(paddingPx));
    }

    public b_2 f(int contourColor) {
        return keep(d -> d.contourColor(contourColor));
    }

    public b_2 i(int contourWidthPx) {
        return keep(d -> d.contourWidthPx(contourWidthPx));
    }

    public b_2 b(int backgroundColor) {
        return keep(d -> d.backgroundColor(backgroundColor));
    }

    public b_2 q(int cornerRadiusPx) {
        return keep(d -> d.roundedCornersPx(cornerRadiusPx));
    }

    /** Horizontal icon offset in px. */
    public b_2 l(int offsetPx) {
        return keep(d -> d.iconOffsetXPx(offsetPx));
    }

    /** Vertical icon offset in px. */
    public b_2 k(int offsetPx) {
        return keep(d -> d.iconOffsetYPx(offsetPx));
    }

    private void superColor(int color) {
        super.color(color);
    }

    private void superColor(ColorStateList colors) {
        super.color(colors);
    }

    private void superBackgroundContourColor(int color) {
        super.backgroundContourColor(color);
    }

    private void superBackgroundContourWidthPx(int widthPx) {
        super.backgroundContourWidthPx(widthPx);
    }

    @Override
    public b_2 color(int color) {
        return d(color);
    }

    @Override
    public b_2 color(ColorStateList colors) {
        return keep(d -> d.superColor(colors));
    }

    @Override
    public b_2 backgroundContourColor(int color) {
        return keep(d -> d.superBackgroundContourColor(color));
    }

    @Override
    public b_2 backgroundContourWidthPx(int widthPx) {
        return keep(d -> d.superBackgroundContourWidthPx(widthPx));
    }

    @Override
    public b_2 clone() {
        b_2 copy = new b_2(context);
        for (Setting setting : settings) {
            copy.keep(setting);
        }
        return copy;
    }
}
