/*
 * Binds data of type T to a view, passing along the view's position.
 */
package d.c.f.e0.w.d.callback;

import android.view.View;

public interface IndexedViewBinder<T> {

    void bind(View view, T data, int position);

}
