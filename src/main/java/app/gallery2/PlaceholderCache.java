/*
 * Creates grey placeholder icon drawables lazily and reuses them from a shared singleton. A single
 * default, made once at fixed size and padding, is held strongly. Sized ones are held through weak
 * references, so they can be collected when unused and are rebuilt on demand.
 */
package app.gallery2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ui.iconics.IconDrawable;

import com.alibaba.wireless.dpl.iconics.LstIconFont;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PlaceholderCache {
    public static PlaceholderCache instance;

    public IconDrawable placeholder;
    public HashMap<Integer, WeakReference<IconDrawable>> sizedPlaceholders;

    public static PlaceholderCache getInstance() {
        if (instance == null) {
            instance = new PlaceholderCache();
        }
        return instance;
    }

    public Drawable getPlaceholder(Context context) {
        // Cached drawables outlive any single screen, so they are built on the application
        // context, not the caller's context.
        Context applicationContext = context.getApplicationContext();
        if (placeholder == null) {
            IconDrawable icon = new IconDrawable(applicationContext);
            icon.setIcon(LstIconFont.Icon.lst_place_holder);
            icon.setColor(0xFFF1F1F1);
            icon.setSize(200);
            icon.setPadding(62);
            placeholder = icon;
        }
        return placeholder;
    }

    public Drawable getSizedPlaceholder(Context context, int size) {
        Context applicationContext = context.getApplicationContext();
        if (sizedPlaceholders == null) {
            sizedPlaceholders = new HashMap<Integer, WeakReference<IconDrawable>>();
        }
        WeakReference<IconDrawable> ref = sizedPlaceholders.get(size);
        IconDrawable drawable = null;
        // A missing entry and an entry whose drawable was collected both lead to a new drawable.
        // It is stored under the same size key, and the local variable keeps it alive until it is
        // returned.
        if (ref == null || ref.get() == null) {
            drawable = new IconDrawable(applicationContext);
            drawable.setIcon(LstIconFont.Icon.lst_place_holder);
            drawable.setIconSize(size);
            drawable.setColor(0xFFF1F1F1);
            sizedPlaceholders.put(size, new WeakReference<IconDrawable>(drawable));
        } else {
            drawable = ref.get();
        }
        return drawable;
    }
}
