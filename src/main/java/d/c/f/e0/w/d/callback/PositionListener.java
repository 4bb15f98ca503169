/*
 * Reports a click on a view together with that item's position.
 */
package d.c.f.e0.w.d.callback;

import android.view.View;

public interface PositionListener {

    void onItemClick(View view, int position);
}
