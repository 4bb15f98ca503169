// Stand-in for AliWeex (com.alibaba.aliweex.bundle.WeexPageContract): the pluggable parts of a
// WeexPageFragment (loading view, error view, page tracking).
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.view.View;

public interface WeexPageContract {

    interface IProgressBar {
        View createProgressBar(Context context);

        void showProgressBar(boolean show);

        void destroy();
    }

    interface IErrorView {
        void createErrorView(Context context, View container);

        void showErrorView(boolean show, String errorMsg);

        void destroy();
    }

    interface IUTPresenter {
        void viewAppear(String url);

        void viewDisAppear();

        void destroy();
    }
}
