/*
 * Headless fragment that receives the system permission result and passes it to a stored callback.
 * MRequest attaches it and calls requestPermissions with request code 0, and only that code is
 * handled here.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.app.Fragment;

import com.alibaba.wireless.aliprivacy.AuthStatus;

import app.core.base.privacy.PermissionChecker2;
import app.core.base.privacy.PermissionCallback;

import java.util.HashMap;
import java.util.Map;

public class AuthRequestFragment extends Fragment {
    public PermissionCallback callback;

    public AuthRequestFragment() {
    }


    public AuthRequestFragment setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (callback != null) {
                    // Each permission's status is re-read through PermissionChecker2 rather than
                    // taken from grantResults, then the whole map goes to the callback with code
                    // 3; with no callback set, the result is dropped.
                    Map<String, AuthStatus> map = new HashMap<>(2);
                    for (int i = 0; i < permissions.length; i++) {
                        map.put(permissions[i], PermissionChecker2.getAuthStatus(getActivity(), permissions[i]));
                    }
                    callback.onResult(3, map);
                }
                break;
            }
            default:
                break;
        }
    }
}
