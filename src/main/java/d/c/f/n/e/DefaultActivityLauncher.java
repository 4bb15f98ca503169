package d.c.f.n.e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * From an Activity the screen is started for a result with the flag as request code; from any other
 * context it is started in a new task.
 */
public class DefaultActivityLauncher implements ActivityLauncher {

    @Override
    public void launch(Context context, Intent intent, int flag) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, flag);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
