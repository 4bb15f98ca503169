/*
 * Works out whether a page is native, H5, WEEX or an error page as views are visited one by one.
 * It starts from the constructor's type (null meaning "NATIVE"), and a fixed analyzer never
 * changes it. Otherwise a TextView whose text the inherited black-error check matches switches the
 * type to "DEFAULT" for good. A large view near the top that is a WebView, a UC WebView or a
 * WXFrameLayout sets "H5" or "WEEX". result reports the type as both summary and detail.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taobao.monitor.terminator.utils.ViewUtils;

public class PageTypeAnalyzer extends UiServerErrorAnalyzer {


    /**
     * A quarter of the screen area; e.g. 1080x2400 gives 648000 square pixels.
     */
    public static final int VALID_AREA = ViewUtils.screenWidth
            * ViewUtils.screenHeight / 4;

    public String pageType;
    public final boolean fixed;

    public PageTypeAnalyzer(String type) {
        this(type,false);
    }

    public PageTypeAnalyzer(String type,boolean fixed) {
        if (type == null) {
            this.pageType = "NATIVE";
        } else {
            this.pageType = type;
        }
        this.fixed = fixed;
    }


    @Override
    public void analysis(View view) {
        if (fixed){
            return;
        }
        if (view instanceof TextView) {
            final String text = ((TextView) view).getText().toString();
            if (!TextUtils.isEmpty(text)
                    && inBlackErrors(text)) {
                this.pageType = "DEFAULT";
            }
        }
        // Once DEFAULT, no later view can change the type.
        if (pageType.equals("DEFAULT")){
            return;
        }
        if (!isUpperAndValidView(view)) {
            return;
        }
        // A later qualifying view overwrites an earlier H5 or WEEX choice, so the last match wins.
        if (view instanceof WebView) {
            this.pageType = "H5";
            return;
        }
        if (view instanceof com.uc.webview.export.WebView) {
            this.pageType = "H5";
            return;
        }
        String className = view.getClass().getSimpleName();
        if (className.equals("WXFrameLayout")) {
            this.pageType = "WEEX";
        }

    }

    private boolean isUpperAndValidView(View view) {
        if ((view.getWidth() * view.getHeight()) < VALID_AREA) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The view's top edge must lie in the top quarter of the screen; e.g. on a 2400px-high
        // screen, y must be below 600.
        if (location[1] >= (ViewUtils.screenHeight / 4)) {
            return false;
        }
        return true;

    }

    public String getPageType() {
        return pageType;
    }

    @Override
    public UiAnalyzerResult result() {
        return new UiAnalyzerResult(this.pageType, this.pageType);
    }



}
