/*
 * Shows the self-help menu as a reactive view. createView returns an empty RelativeLayout, and the
 * first render with a non-empty item list fills it with a label, a scrolling MPInputMenuBar and
 * two 1-pixel dividers. Each such render rebuilds the bar from the state's item list and announces
 * that the menu is shown. A null or empty list hides the whole view instead. Item taps come back
 * through onClick and leave as a bubble event that carries the tapped item. createView must run
 * before render, and the divider toggles need inflate to have run first.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 自助购按钮菜单UI
 * <p>
 * bar 2个分割线 和 按钮菜单
 *
 */
@Deprecated
public class MPInputMenuView extends BaseReactView<MPInputMenuState> implements IMPInputMenuView, MPInputMenuBar.OnMenuItemClickListener {

    /**
     * Set by the first inflate so that later renders don't add the children a second time.
     */
    public boolean inflated;
    public RelativeLayout container;
    public View topDivider;
    public View bottomDivider;
    public MPInputMenuBar mpInputMenuBar;
    public TextView tvLabel;
    public String label;
    public Context context;
    /**
     * Recorded in createView and compared in render to set the 1500 ms flag on the show event.
     */
    public long renderStartTime;

    private void inflate() {
        if (!inflated) {
            inflated = true;

            //容器像素
            if (container.getLayoutParams() != null) {
                container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // With no params yet, the code builds params matching the parent's layout type. A
                // null or unlisted parent gets plain ViewGroup params.
                ViewGroup.LayoutParams layoutParams = null;
                if (container.getParent() instanceof LinearLayout) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (container.getParent() instanceof RelativeLayout) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (container.getParent() instanceof FrameLayout) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    //非支持矩阵
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                container.setLayoutParams(layoutParams);
            }

            //背景色调
            container.setBackgroundColor(context.getResources().getColor(R.color.mp_chat_input_menu_bar));

            //分割线
            topDivider = new View(context);
            topDivider.setId(R.id.mp_chat_input_menu_top_divider);
            bottomDivider = new View(context);
            bottomDivider.setId(R.id.mp_chat_input_menu_bottom_divider);
            int dividerColor = context.getResources().getColor(R.color.mp_chat_input_menu_bar_divider_line);
            topDivider.setBackgroundColor(dividerColor);
            bottomDivider.setBackgroundColor(dividerColor);

            //上分割线相对父view上
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.addView(topDivider, lp);

            //Bar 宽度 wrapContent 高度 wrapContent 上间距9dp
            RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // RelativeLayout resolves id rules at measure time, so the bar can refer to the label
            // even though the label is added afterwards.
            btnLp.addRule(RelativeLayout.RIGHT_OF, R.id.mp_chat_input_menu_label);
            btnLp.addRule(RelativeLayout.BELOW, R.id.mp_chat_input_menu_top_divider);
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The 9dp top margin sets the gap between the top of the container and the item row.
            btnLp.topMargin = DisplayUtil.dip2px(context, 9);

            //菜单按钮bar
            mpInputMenuBar = new MPInputMenuBar(context);
            mpInputMenuBar.setId(R.id.mp_chat_input_menu_bar);
            container.addView(mpInputMenuBar, btnLp);
            mpInputMenuBar.setOnMenuItemClickListener(this);

            //增加label
            tvLabel = new TextView(context);
            tvLabel.setGravity(Gravity.CENTER);
            tvLabel.setId(R.id.mp_chat_input_menu_label);
            // Applies any label stored by setLabel before inflation, when tvLabel was still null.
            setLabel(label);
            tvLabel.setTextColor(context.getResources().getColor(R.color.mp_chat_input_menu_item_text));
            // getDimensionPixelSize already returns pixels, so the PX unit keeps the label the
            // same size as the item titles.
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_menu_item_text));

            btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //background max height
            btnLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mp_chat_input_menu_bar);
            // Aligning both the top and the bottom to the bar makes the label exactly as tall as
            // the bar, and CENTER gravity lines its text up with the items.
            btnLp.addRule(RelativeLayout.ALIGN_TOP, R.id.mp_chat_input_menu_bar);
            btnLp.leftMargin = DisplayUtil.dip2px(context, 8);
            btnLp.rightMargin = DisplayUtil.dip2px(context, 12);
            container.addView(tvLabel, btnLp);

            //下分割线 在菜单bar之下
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // The dividers are 1 pixel, not 1dp, high; this one sits at the container's bottom
            // edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bottomDivider, lp);
        }
    }

    @Override
    public View createView(@NonNull RuntimeContext context, @NonNull ViewGroup parent) {
        this.context = context.getContext();
        container = new RelativeLayout(context.getContext());
        renderStartTime = System.currentTimeMillis();
        return container;
    }

    @Override
    public void onClick(MPInputMenuItem menuItemView) {
        BubbleEvent event = new BubbleEvent("MPMEventSelfHelpItemClick");
        HashMap map = new HashMap(1);
        map.put("MPMParamSelfHelpClickItemVO", menuItemView);
        event.data = map;
        dispatch(event);
    }


    @Override
    public void setLabel(String text) {
        this.label = text;
        if (tvLabel != null) {
            tvLabel.setText(text);
            tvLabel.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBottomDivider(boolean visibility) {
        // Needs inflate to have run; before that bottomDivider is null.
        bottomDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTopDivider(boolean visibility) {
        topDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void render(View view, @NonNull MPInputMenuState state) {
        // An empty or null list hides the view and returns before inflation, so the children are
        // never built for a menu that has no items.
        if (state.mpInputMenuItems == null || state.mpInputMenuItems.size() == 0) {
            getView().setVisibility(View.GONE);
            return;
        }
        setLabel(state.label);
        inflate();
        // Both dividers are hidden on every render that shows items.
        showBottomDivider(false);
        showTopDivider(false);
        if (state.mpInputMenuItems == null || state.mpInputMenuItems.size() == 0) {
            getView().setVisibility(View.GONE);
            dispatch(new BubbleEvent("MPMEventHideSelfHelpMenu"));
            return;
        }
        // Restores visibility, because an earlier render with no items may have hidden the view.
        getView().setVisibility(View.VISIBLE);

        // The pool is read again on each render, so the bar passes the current pool to every item
        // view it creates.
        mpInputMenuBar.setRenderPool(MPInputMenuManager.getInstance().getRenderPool());
        mpInputMenuBar.init(state.mpInputMenuItems);
        BubbleEvent event = new BubbleEvent("MPMEventShowSelfHelpMenu");
        // True only when this render comes within 1500 ms of createView. For example, createView
        // at 10000 and render at 11200 gives 1200, so true; render at 12000 gives 2000, so false.
        // renderStartTime is never reset, so every later render is measured from createView as
        // well.
        event.boolArg0 = (System.currentTimeMillis() - renderStartTime) < 1500;
        dispatch(event);
    }
}
