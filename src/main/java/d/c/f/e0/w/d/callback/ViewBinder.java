package d.c.f.e0.w.d.callback;

import android.view.View;

public interface ViewBinder<T> {

    /**
     * bindView and unbindView take the same view and data so that anything set up on bind can be
     * undone on unbind.
     */
    void bindView(View view, T data);

    void unbindView(View view, T data);

    /** An event from a view this binder bound; a binder that handles none ignores it. */
    default void dispatchEvent(View view, Object data) {
    }
}
