/*
 * Records the class names of the visible support-library fragments during prepare and reports them
 * as one string. Activities that are not FragmentActivity report nothing.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收集当前可见的Fragment类名
 */
public class FragmentInfoCollector extends AbsCollectorChain {

    public String pageNames;

    public FragmentInfoCollector() {
        super("FragmentInfoCollector");
    }

    @Override
    public void onPrepare(Activity activity) {
        // Reset first, so a previous activity's names never leak into this run.
        pageNames = null;
        if(activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            List<Fragment> list = fragmentActivity.getSupportFragmentManager().getFragments();
            // A set, so two visible instances of one class appear once.
            Set<String> nameSet = new HashSet<>(1);
            for(Fragment f: list) {
                if(f != null && f.isVisible()) {
                    nameSet.add(f.getClass().getName());
                }
            }

            // For example, visible fragments of classes a.A and b.B give "[a.A, b.B]" in the set's
            // iteration order.
            pageNames = nameSet.toString();
        }

    }


    @Override
    public Map<String, Object> onAction(Activity activity) {
        // "[]" is what an empty set prints, meaning no fragment was visible.
        if(pageNames != null && !pageNames.equals("[]")) {
            Map<String, Object> map = new HashMap<>();
            map.put("FragmentInfoCollector", pageNames);
            return map;
        }
        return null;
    }
}
