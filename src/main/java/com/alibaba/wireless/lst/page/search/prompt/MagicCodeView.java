/*
 * Prompt view that inflates its own layout, shows a title, a remote image and a fixed packaged
 * treasure-box image from a ShortCutModel, and fades itself in when placed. Construction looks up
 * the child views and builds the fade animator once. attach adds the view under a parent and
 * starts the fade, and detach removes it and cancels the fade. bindData only touches the child
 * views, so it works whether or not the view is attached.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.search.R;
import com.taobao.phenix.request.SchemeInfo;

import app.log.ProcessUtils;

/**
 * 魔法码提示视图
 */
public class MagicCodeView extends BaseShortCutView {

    public TextView titleView;
    public LstImageView magicCodeImage;
    public LstImageView treasureBoxImage;

    public RelativeLayout magicCodeLayout;

    public ObjectAnimator alphaAnimator;

    public MagicCodeView(Context context) {
        this(context, null);
    }

    public MagicCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All three constructors chain to this one, so the layout is inflated and the child views
        // are resolved once per instance.
        inflate(context, R.layout.search_magic_code_view, this);
        initViews();
    }

    public final void initViews(){
        magicCodeLayout = findViewById(R.id.search_magic_code_rl);
        titleView = findViewById(R.id.search_magic_code_title_tv);
        magicCodeImage = findViewById(R.id.search_magic_code_img);
        treasureBoxImage = findViewById(R.id.search_treasure_box_img);
        // The animator takes the layout's alpha from fully transparent to opaque and is reused on
        // every attach.
        alphaAnimator = ObjectAnimator.ofFloat(magicCodeLayout, "alpha", 0.0F, 1.0F);
    }

    @Override
    public void attach(ViewGroup parent) {
        // Removing the view from any current parent first keeps addView from rejecting a child
        // that already has a parent, and it cancels a running fade.
        if(getParent() != null){
            detach();
        }
        if(parent != null){
           // Fill the parent, pushed down by a 50 dp top margin converted to pixels.
           LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
           params.setMargins(0, ProcessUtils.dpToPx(50f), 0, 0);
           parent.addView(this, params);
        } else {
            return;
        }
        // Only reached when a parent was given, so a null parent leaves the view unattached and
        // the fade unstarted.
        alphaAnimator.start();
    }

    @Override
    public void bindData(ShortCutModel model) {
        //设置标题
        if(titleView != null && !TextUtils.isEmpty(model.title)) {
            // The title is inserted into a string resource and parsed as HTML, so markup is
            // rendered. An empty title leaves the previous text in place.
            titleView.setText(Html.fromHtml(getContext().getString(R.string.search_magic_code_title, model.title)));
        }
        //设置图片url
        if(magicCodeImage != null){
            magicCodeImage.setImageUrl(model.img);
        }
        if(treasureBoxImage != null){
            // This image comes from a packaged drawable wrapped as an image-loader resource
            // address, not from the model.
            treasureBoxImage.setImageUrl(SchemeInfo.wrapRes(R.drawable.search_treasure_box_img));
        }
    }

    @Override
    public void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if(parent != null && parent instanceof ViewGroup){
            parent.removeView(this);
        }
        // Cancel runs even when there was no parent, so detach can be called on a view that is not
        // attached.
        alphaAnimator.cancel();
    }
}
