// Stand-in for Taobao's runtime-permission SDK (com.taobao.runtimepermission): a permission task runs
// its granted task when every permission is held; otherwise it asks the activity (when the context is
// one) and runs its denied task.
package com.taobao.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private String rationalStr;
        private boolean showRational;
        private String bizName;
        private Runnable granted;
        private Runnable denied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public PermissionRequestTask setShowRational(boolean showRational) {
            this.showRational = showRational;
            return this;
        }

        public PermissionRequestTask setBizName(String bizName) {
            this.bizName = bizName;
            return this;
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
            boolean all = context != null && permissions != null;
            if (all) {
                for (String p : permissions) {
                    all &= context.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (all) {
                if (granted != null) granted.run();
                return;
            }
            if (context instanceof Activity && permissions != null) {
                ((Activity) context).requestPermissions(permissions, 0x5251);
            }
            if (denied != null) denied.run();
        }
    }

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }
}
