/*
 * A bare tab fragment that only inflates the frag_wx_home layout, with no Weex content, refresh
 * handling or tracking; its page name and spm are both null.
 */
package com.alibaba.wireless.lstretailer.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.widget.TabFragment;

public class IndexFragment extends TabFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, which the fragment framework does itself.
        View rootView = inflater.inflate(R.layout.frag_wx_home, container, false);

        return rootView;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getSpm() {
        return null;
    }
}
