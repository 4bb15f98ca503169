/*
 * Hosts a Weex page in a closable panel for the Q&A result. The URL may arrive before or after
 * onCreate: loadURL always stores it, and once the inner Weex fragment exists it also replaces
 * that page's content. onCreate builds the inner fragment inside layout_weex with whatever URL is
 * stored at that moment.
 */
package com.alibaba.wireless.liveshow.liveqa;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliweex.bundle.WeexPageContract;
import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.lstweex.LstWeexPageFragment;
import com.alibaba.wireless.weex.LstServiceWeexFragment;

public class LiveQAResultFragment  extends Fragment {
    public LstServiceWeexFragment mWeexPageFragment;
    public String mUrl;

    public void loadURL(String url){
        mUrl = url;
        // Before onCreate there is no inner fragment yet; the stored URL is picked up when it is
        // created.
        if(mWeexPageFragment != null) {
            mWeexPageFragment.replace(mUrl,mUrl);
        }

    }

    public static LiveQAResultFragment newInstance(){
       return new LiveQAResultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUrl must already be set for the first page to load; showQAResult ensures this by
        // calling loadURL before the pending transaction runs.
        mWeexPageFragment = (LstServiceWeexFragment) LstWeexPageFragment.newInstanceWithUrl(this, LstServiceWeexFragment.class, mUrl, R.id.layout_weex);
        // A Space stands in for the progress view and both callbacks do nothing, so no loading
        // indicator is shown.
        mWeexPageFragment.setProgressBarView(new WeexPageContract.IProgressBar() {

            @Override
            public void showProgressBar(boolean show) {

            }

            @Override
            public View createProgressBar(Context context) {
                return new Space(context);
            }

            @Override
            public void destroy() {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_live_weex, container, false);
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides rather than removes the panel, so the fragment and its Weex page stay
                // alive until replaced.
                FragmentTransaction fr = getFragmentManager().beginTransaction();
                fr.hide(LiveQAResultFragment.this);
                fr.commitAllowingStateLoss();
            }
        });

        return root;
    }
}
