// Stand-in for the WindVane web container SDK (android.taobao.windvane.runtimepermission): asks for runtime permissions: runs the granted task when all are held, else asks
// the activity (when it is one) and runs the denied task.
package android.taobao.windvane.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionProposer {
    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            granted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            denied = task;
            return this;
        }

        public void execute() {
            boolean all = true;
            if (context != null && permissions != null) {
                for (String p : permissions) {
                    all &= context.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                }
            } else {
                all = false;
            }
            if (all) {
                if (granted != null) granted.run();
                return;
            }
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(permissions, 0x5750);
            }
            if (denied != null) denied.run();
        }
    }

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }
}
