package com.alibaba.lst.components.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.DinamicView;

import app.template.TemplateConfigCenter;

/**
 * A vertical strip of Dinamic views: the templates that the template config center lists for a scene,
 * one under another, each bound to the same parameters.
 */
public class TinyLinearComponent extends LinearLayout {

    public TinyLinearComponent(Context context) {
        this(context, null);
    }

    public TinyLinearComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the strip's content with the scene's templates; a scene without templates leaves it empty.
     */
    public void addContentViews(String scene, JSONObject param) {
        removeAllViews();
        JSONArray templates = TemplateConfigCenter.getInstance().getTemplateList(scene);
        if (templates == null) {
            return;
        }
        for (int i = 0; i < templates.size(); i++) {
            JSONObject template = templates.getJSONObject(i);
            if (template == null) {
                continue;
            }
            DinamicView view = new DinamicView(getContext());
            view.bindData(param, i);
            view.createView(template);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
