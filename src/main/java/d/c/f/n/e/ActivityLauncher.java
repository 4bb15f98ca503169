package d.c.f.n.e;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a settings screen for the permission manager.
 */
public interface ActivityLauncher {

    void launch(Context context, Intent intent, int flag);
}
