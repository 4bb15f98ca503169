package com.taobao.android.pissarro.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one task when the screen holds all the given permissions and another when the user refuses
 * any. Missing permissions are asked for through a fragment without a view added to the screen,
 * which receives the answer.
 */
public class PermissionGainer {

    private static final String FRAGMENT_TAG = "pissarro_permission";
    private static final int REQUEST_CODE = 0x5151;

    public static PermissionTask buildPermissionTask(Activity activity, String[] permissions) {
        return new PermissionTask(activity, permissions);
    }

    public static class PermissionTask {
        private final Activity activity;
        private final String[] permissions;
        private String rationalStr;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionTask(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        /** The reason shown to the user for the permissions. */
        public PermissionTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public String getRationalStr() {
            return rationalStr;
        }

        public PermissionTask setTaskOnPermissionGranted(Runnable task) {
            onGranted = task;
            return this;
        }

        public PermissionTask setTaskOnPermissionDenied(Runnable task) {
            onDenied = task;
            return this;
        }

        public void execute() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                run(onGranted);
                return;
            }
            if (!(activity instanceof FragmentActivity)) {
                run(onDenied);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.task = this;
            fragment.missing = missing.toArray(new String[0]);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }

        void answered(boolean granted) {
            run(granted ? onGranted : onDenied);
        }

        private static void run(Runnable task) {
            if (task != null) {
                task.run();
            }
        }
    }

    /** Asks for the missing permissions and passes the answer on to its task. */
    public static class RequestFragment extends Fragment {
        PermissionTask task;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (task == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || task == null) {
                return;
            }
            boolean granted = results.length == perms.length && results.length > 0;
            for (int r : results) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            PermissionTask t = task;
            task = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            t.answered(granted);
        }
    }
}
