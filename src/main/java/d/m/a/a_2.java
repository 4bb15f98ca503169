package d.m.a;

import android.content.Context;

import com.mikepenz.iconics.Iconics;

import d.m.a.d.b_2;

/**
 * The icon-font registry: set up once with the application context, then fonts are registered so
 * that icons can be found by their "prefix_name" keys.
 */
public class a_2 {

    public static void a(Context context) {
        Iconics.init(context);
    }

    public static boolean a(b_2 font) {
        return Iconics.registerFont(font);
    }
}
