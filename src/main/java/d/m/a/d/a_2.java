package d.m.a.d;

import com.mikepenz.iconics.typeface.IIcon;

/**
 * One glyph of an icon font.
 */
public interface a_2 extends IIcon {

    @Override
    b_2 getTypeface();
}
