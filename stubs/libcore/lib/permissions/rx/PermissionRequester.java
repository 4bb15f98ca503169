package lib.permissions.rx;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Rx permission requester under the package the app's core library (lib) moved it
 * to: the shared library's requester (stubs/shared) under its other name.
 */
public class PermissionRequester extends shared.permissions.rx.PermissionRequester {
    public PermissionRequester(FragmentActivity activity) {
        super(activity);
    }
}
