/*
 * Shows a tool panel rendered by GarsaVex from "scan/scanMoreTool.js" inside the fragment's
 * layout. Clicks on the fragment's root view go to the registered OnToolClickListener.
 * updateAnchor places the anchor view the first time it is called and sends a "saoma_tool_expose"
 * broadcast on every call.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.utils.ScreenUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexView;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;

public class MoreToolFragment extends Fragment {

    public interface OnToolClickListener {
        void click(View view);
    }

    public OnToolClickListener onClickListener;
    /**
     * Set in onCreateView; updateAnchor reads it, so it must run after the view is created.
     */
    public View view;

    public boolean hasTranslation = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_tool, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        ViewGroup container = view.findViewById(R.id.more_container);
        GarsaVexView garsaVexView = GarsaVexView.newInstance(getContext(), new DXViewCreator(), "scan/scanMoreTool.js");
        container.addView(garsaVexView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only clicks that reach the root view are forwarded; a child that consumes its own click
        // does not trigger it.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.click(v);
                        }
                    }
                }
        );
    }
    public void setOnClickListener(OnToolClickListener listener) {
        this.onClickListener = listener;
    }


    /**
     * Example: a 15dp anchor at density 3 is 45px; with windowWidth 1080 and viewCenterInWindows
     * 100 the translation is (1080 - 45) / 2 + 100 = 617.5. hasTranslation is never reset, so
     * later calls only broadcast.
     */
    public void updateAnchor(int viewCenterInWindows, int windowWidth) {

        if (!hasTranslation) {
            hasTranslation = true;
            float anchorWidth = ScreenUtil.dip2px(getContext(), 15);
            float center = (float) ((windowWidth - anchorWidth) / 2d + viewCenterInWindows);
            view.findViewById(R.id.anchor).setTranslationX(center);
            view.requestLayout();
        }
        GarsaVex.emitBroadcast("saoma_tool_expose", new JSONObject());
    }
}
