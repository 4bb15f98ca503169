// Stand-in for the app's Weex container library (com.alibaba.wireless.lstweex.LstWeexPageFragment): the
// AliWeex page fragment that also remembers the container it was added to and takes a render
// listener from its host screen.
package com.alibaba.wireless.lstweex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliweex.bundle.WeexPageFragment;

public class LstWeexPageFragment extends WeexPageFragment {
    public static final String FRAGMENT_ARG_CONTAINER_VIEW_ID = "arg_container_view_id";

    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                              String url, int containerViewId) {
        return newInstance(activity, activity.getSupportFragmentManager(), clazz, args(url, containerViewId), containerViewId);
    }

    public static Fragment newInstanceWithUrl(Fragment host, Class<? extends WeexPageFragment> clazz,
                                              String url, int containerViewId) {
        return newInstance(host.getContext(), host.getChildFragmentManager(), clazz, args(url, containerViewId), containerViewId);
    }

    private static Bundle args(String url, int containerViewId) {
        Bundle args = urlArgs(url, url);
        args.putInt(FRAGMENT_ARG_CONTAINER_VIEW_ID, containerViewId);
        return args;
    }

    public void setLstRenderListener(WXRenderListenerAdapter listener) {
        setRenderListener(listener);
    }
}
