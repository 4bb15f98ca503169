/*
 * Builds and styles the floating invite view for a survey question. The style "white_layer" takes
 * one layout and placement, and every other style takes the default path; in both cases a view
 * supplied by the UIConfigResolver replaces the bundled layout when the resolver provides one.
 * createViewByStyle supplies the view, getLayoutParams places it over the activity, setViewTitle
 * fills the text, and setActionButton and uiConfig apply colors and images, those two doing
 * nothing when SurveyUtil.isWallet() is true.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.UIConfigResolver;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyConst;
import com.alipay.mobile.rapidsurvey.SurveyUtil;

/**
 * 邀请样式解析器
 */
public class InviteStyleResolver {
    /**
     * Returns the resolver's custom view when one exists for the style, otherwise inflates the
     * bundled layout without a parent, so the caller must attach it and give it layout params.
     */
    public static View createViewByStyle(String inviteStyle) {
        UIConfigResolver uiConfigResolver = ColumbusService.getInstance().getUiConfigResolver();
        View view = null;
        if ("white_layer".equals(inviteStyle)) {
            if (uiConfigResolver != null && uiConfigResolver.getCustomInviteView(500) != null) {
                view = uiConfigResolver.getCustomInviteView(500);
            } else {
                view = LayoutInflater.from(ColumbusService.getInstance().getApplicationContext()).inflate(R.layout.common_abtest_style3_floatlayer, null, false);
            }
        } else {
            if (uiConfigResolver != null && uiConfigResolver.getCustomInviteView(501) != null) {
                view = uiConfigResolver.getCustomInviteView(501);
            } else {
                view = LayoutInflater.from(ColumbusService.getInstance().getApplicationContext()).inflate(R.layout.survey_floatlayer, null, false);
            }
        }
        return view;
    }

    /**
     * meta picks edge and offset: 10 and 11 pin to the top below the status bar plus dp_50 or
     * dp_5, 21 pins to the bottom at dp_10, and any other value pins to the bottom at dp_70 or the
     * resolver's tab bar height. A navigation bar adds dp_45 to bottom offsets, e.g. meta 21 with
     * a navigation bar gives a bottom margin of dp_10 plus dp_45.
     */
    public static FrameLayout.LayoutParams getLayoutParams(Activity activity, String inviteStyle, int meta) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        UIConfigResolver uiConfigResolver = ColumbusService.getInstance().getUiConfigResolver();
        //判断是否有底部导航栏：1为有，0为没有
        int bottomContainer = SurveyUtil.getNavigationHeight(activity) > 0 ? 1 : 0;
        //弹窗视图Margins params 0:left, 1:top, 2:right, 3:bottom
        int[] margins = new int[]{0, 0, 0, 0};

        switch (meta) {
            case 10:
                lp.gravity = Gravity.TOP;
                margins[1] = SurveyUtil.getStatusBarHeight(activity) + SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_50);
                break;
            case 11:
                lp.gravity = Gravity.TOP;
                margins[1] = SurveyUtil.getStatusBarHeight(activity) + SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_5);
                break;
            case 21:
                lp.gravity = Gravity.BOTTOM;
                margins[3] = SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_10);
                if (bottomContainer > 0) {
                    margins[3] += SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_45);
                }
                break;
            default:
                lp.gravity = Gravity.BOTTOM;
                margins[3] = SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_70);

                int tabbarHeight = 0;
                if (uiConfigResolver != null) {
                    tabbarHeight = uiConfigResolver.getTabBarHeight(400);
                }
                // A positive tab bar height replaces dp_70 rather than adding to it; zero or
                // negative keeps dp_70.
                if (tabbarHeight > 0) {
                    margins[3] = tabbarHeight;
                }

                if (bottomContainer > 0) {
                    margins[3] += SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_45);
                }
                break;
        }

        // white_layer 样式忽略 meta，固定在底部，有导航栏时留出 dp_45
        if ("white_layer".equals(inviteStyle)) {
            // Without a navigation bar the bottom margin here is 1 pixel, not 0, and the side
            // margins are always 0.
            lp.setMargins(0, 0, 0, bottomContainer > 0 ? SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_45) : 1);
            lp.gravity = Gravity.BOTTOM;
        } else {
            // Non-white_layer styles get dp_5 on both sides and keep only the computed top and
            // bottom offsets.
            int sideMargin = SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_5);
            lp.setMargins(sideMargin, margins[1], sideMargin, margins[3]);
        }
        return lp;
    }

    /**
     * Does nothing when SurveyUtil.isWallet() is true, so the button keeps the look from its
     * layout.
     */
    public static void setActionButton(Question item, TextView btnAction) {
        if (SurveyUtil.isWallet()) {
            return;
        }
        //普通样式使用背景，white_layer 使用文本色
        if ("white_layer".equals(item.inviteStyle)) {
            btnAction.setTextColor(RapidSurveyConst.UONE_ACTION_TEXT_COLOR);
        } else {
            btnAction.setBackgroundResource(R.drawable.uone_action_bg);
        }
    }

    /**
     * For white_layer, empty title and subtitle hide only the subtitle view and leave the title
     * view untouched; otherwise each is shown when non-empty and hidden when empty. "{appname}" in
     * the title becomes the quoted app name, e.g. "Rate {appname}" with appName X gives Rate "X".
     * Other styles only set the title, and only when it is non-empty.
     */
    public static void setViewTitle(Question item, String appName, View rootView) {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        if ("white_layer".equals(item.inviteStyle)) {
            TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tv_subTitle);
            if (TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.subTitle)) {
                tvSubTitle.setVisibility(View.GONE);
            } else {
                String title = item.title;
                if (!TextUtils.isEmpty(appName)) {
                    title = title.replace("{appname}", "\"" + appName + "\"");
                }

                if (TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(item.subTitle)) {
                    tvSubTitle.setVisibility(View.GONE);
                } else {
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(item.subTitle);
                }
            }
        } else if (!TextUtils.isEmpty(item.title)) {
            String title = item.title;
            if (!TextUtils.isEmpty(appName)) {
                title = title.replace("{appname}", "\"" + appName + "\"");
            }
            tvTitle.setText(title);

        }
    }

    //white_layer 与 black 样式分别应用自定义的颜色和图片
    public static void uiConfig(String inviteStyle, View rootView) {
        // Does nothing when isWallet is true or no resolver exists. A color of 0 or a null
        // drawable means no override, so the layout's own value stays; only the default branch
        // makes the logo visible and can replace the start button's background.
        if (SurveyUtil.isWallet()) {
            return;
        }
        UIConfigResolver uiConfigResolver = ColumbusService.getInstance().getUiConfigResolver();
        if (uiConfigResolver == null) {
            return;
        }
        if ("white_layer".equals(inviteStyle)) {
            int color = uiConfigResolver.getColor(201);
            if (color != 0) {
                ((TextView) rootView.findViewById(R.id.tv_title)).setTextColor(color);
                ((TextView) rootView.findViewById(R.id.tv_subTitle)).setTextColor(color);
            }
            color = uiConfigResolver.getColor(202);
            if (color != 0) {
                ((TextView) rootView.findViewById(R.id.tv_start)).setTextColor(color);
            }
            Drawable drawable = uiConfigResolver.getDrawable(200);
            if (drawable != null) {
                ((ImageView) rootView.findViewById(R.id.iv_logo)).setImageDrawable(drawable);
            }
            drawable = uiConfigResolver.getDrawable(203);
            if (drawable != null) {
                rootView.setBackground(drawable);
            }
        } else { //black底弹样式
            int color = uiConfigResolver.getColor(101);
            if (color != 0) {
                ((TextView) rootView.findViewById(R.id.tv_title)).setTextColor(color);
            }
            color = uiConfigResolver.getColor(102);
            if (color != 0) {
                ((TextView) rootView.findViewById(R.id.tv_start)).setTextColor(color);
            }
            Drawable drawable = uiConfigResolver.getDrawable(100);
            if (drawable != null) {
                ImageView iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
                iv_logo.setImageDrawable(drawable);
                iv_logo.setVisibility(View.VISIBLE);
            }
            drawable = uiConfigResolver.getDrawable(103);
            if (drawable != null) {
                rootView.setBackground(drawable);
            }
            drawable = uiConfigResolver.getDrawable(104);
            if (drawable != null) {
                ((TextView) rootView.findViewById(R.id.tv_start)).setBackground(drawable);
            }
        }
    }
}
