package com.alibaba.wireless.lst.page.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import chat.template.OrangeTemplateProvider;
import app.template.view.RenderEngineHolder;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;

public class TurBoxView extends FrameLayout {
    public TemplateContainer engine;

    public TurBoxView(Context context) {
        super(context);
    }

    public TurBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TurBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call destroys the previous container and removes its view before building a new one.
     */
    public void bindData(String templateName, JSONObject data) {
        Context context = getContext();
        // Any failure while loading or rendering the template is swallowed, leaving the view empty
        // once the previous one has been removed.
        try {
            if(engine != null) {
                engine.destroy();
            }
            removeAllViews();
            engine = new TemplateContainer();
            engine.setLoader(new OrangeTemplateProvider(templateName));
            engine.addChild(new TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()));
            View view = engine.createView(context);
            if(view != null) {
                this.addView(view);
            }
            engine.bindData(data);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(engine != null) {
            engine.destroy();
        }
    }
}
