package app.core.base.poplayer;

import android.app.Activity;

import app.core.framework.poplayer.BindValueManager;

/**
 * Drops what the pop layer kept for a page once its Activity is gone: the values its popups bound.
 */
public class PageCleaner {

    private static final PageCleaner sInstance = new PageCleaner();

    public static PageCleaner instance() {
        return sInstance;
    }

    public void clean(Activity activity) {
        if (activity != null) {
            BindValueManager.getInstance().clean(activity.getClass().getName());
        }
    }
}
