/*
 * Hosts the profile tab. It inflates a layout with a container, places a GarsaVexFragment loaded
 * from a fixed page path into that container, and passes navigation events aimed at "mine" on to
 * that page as anchor broadcasts. The event subscription lives in mCompositeSubscription.
 * onDestroyView clears it so a recreated view can subscribe again, and onDestroy unsubscribes it
 * for good. The remaining overrides return fixed identifiers for this tab.
 */
package com.alibaba.wireless.garsavex;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.widget.TabFragment;

import app.dynamic.model.NavigationEvent;
import app.core.foundation.event.EventBus;
import app.rx.DefaultErrorSubscriber;
import app.core.foundation.ui.activity.ActivityUtils;

import rx.subscriptions.CompositeSubscription;

public class ProfileFragment extends TabFragment {

    /**
     * Holds the navigation-event subscription made in onViewCreated. clear() leaves the composite
     * usable, while unsubscribe() is final: in RxJava any subscription added afterwards is
     * unsubscribed at once.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.profile_layout_garsavex, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after onDestroyView has already cleared the composite, so it only seals the
        // composite against further adds.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes the listener tied to this view but keeps the composite open, so the next
        // onViewCreated can add a new listener to it.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile page is a GarsaVex page placed into layout_container.
        String path = "app/lst-app/garsavex-js/me/fragmentV3.html";
        GarsaVexFragment fragment = GarsaVexFragment.newInstance(path, null);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace swaps out any fragment already in layout_container, so a recreated view does not
        // end up with two stacked page fragments.
        transaction.replace(R.id.layout_container, fragment);
        // Commits even if the host state has already been saved; the transaction is then not kept
        // across a state restore.
        transaction.commitAllowingStateLoss();
        // 处理锚点跳转
        mCompositeSubscription.add(
                EventBus.getInstance("main").subscribe(NavigationEvent.class, new DefaultErrorSubscriber<NavigationEvent>() {
                    @Override
                    public void onNext(NavigationEvent navigationEvent) {
                        // Only events whose first is "mine" and whose second is non-empty are
                        // handled. For example, a second of "x#orders" parses to fragment
                        // "orders", which is broadcast as {"anchor":"orders"}.
                        if (navigationEvent != null && !TextUtils.isEmpty(navigationEvent.second) && "mine".equals(navigationEvent.first)) {
                            Uri uri = Uri.parse(navigationEvent.second);
                            if (uri != null) {
                                String anchor = uri.getFragment();
                                // A URI with no '#' part has no fragment, so nothing is broadcast.
                                if (!TextUtils.isEmpty(anchor)) {
                                    JSONObject params = new JSONObject();
                                    params.put("anchor", anchor);
                                    GarsaVex.emitBroadcast("me_profile_floor_anchor", params);
                                }
                            }

                        }
                    }
                })
        );
    }

    @Override
    public void onVisible(int type) {
        super.onVisible(type);
        // Re-registers the host activity as current each time this tab becomes visible.
        ActivityUtils.setCurrentActivity(getActivity());
    }

    @Override
    public String getPageName() {
        return "Page_LST_mypage";
    }

    @Override
    public String getSpm() {
        return "a26eq.10712634";
    }

    @Override
    public String getEvneLorFragmentName() {
        return "ProfilePage";
    }

    /**
     * Returns a fixed share link that selects the mine tab.
     */
    @Override
    public String shareInfo() {
        return "https://home.m.1688.com?tab=mine";
    }

}
