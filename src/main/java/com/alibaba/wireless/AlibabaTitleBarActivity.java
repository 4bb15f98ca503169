/*
 * Abstract activity base that looks up a title bar after either setContentView overload and shows
 * it only when getCommonTitle returns a non-empty title. When the bar is shown, its more menu is
 * rebuilt with a single home entry that navigates to the home router URI. titleView stays null if
 * the layout has no view with that id, and the methods that use it check for null first.
 */
package com.alibaba.wireless;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.widget.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alipay.mobile.columbus.adapter.WidgetAdapter;

import app.service2.Services;
import app.menu.MenuEntry;

public abstract class AlibabaTitleBarActivity extends BaseActivity implements WidgetAdapter {
    public static final String TITLE_TYPE_SET = "set";
    public AlibabaTitleBarView titleView;

    @Override
    public View getTitlebarBackButton(Activity activity) {
        return titleView == null ? null : titleView.getBackView();
    }

    /**
     * Runs after each setContentView call, so the lookup sees the newly set layout; clearing the
     * menu before adding keeps repeated calls from stacking duplicate home entries.
     */
    public void initTitleView() {
        titleView = findViewById(R.id.alibaba_title_bar);
        if (titleView == null) {
            return;
        }
        String title = getCommonTitle();
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(getCommonTitle());
            // 初始化更多按钮
            titleView.clearMoreMenu();
            titleView.addMoreModel(new MenuEntry("首页", R.drawable.v6_titleview_icon_home, 0, new MenuEntry.Callback() {
                @Override
                public void onSelected(int menuPosition) {
                    Services.getNavigationService().navigate(null, Uri.parse("router://lst_page_home"));
                }
            }));
        }
    }

    /**
     * The default empty title hides the bar; subclasses override this to show it.
     */
    public String getCommonTitle() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleView();
    }

    /**
     * Re-reads getCommonTitle, for use after the subclass's title source changes.
     */
    public void updateTitle() {
        if (titleView != null) updateTitle(getCommonTitle());
    }

    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }
}
