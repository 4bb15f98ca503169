package ui.iconics;

import android.content.Context;

import d.m.a.b_2;

/**
 * The icon-font drawable under the name the category views use.
 */
public class IconDrawable extends b_2 {

    public IconDrawable(Context context) {
        super(context);
    }
}
