/*
 * Callback that receives a view once that view is ready.
 */
package widget.callback;

import android.view.View;

public interface ViewCallback {
    void onViewReady(View view);
}
