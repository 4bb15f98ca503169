// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview): the web view's loading
// and error views.
package android.taobao.windvane.webview;

import android.view.View;

public class WVUIModel {
    private final View host;
    private View loadingView;
    private View errorView;
    private boolean loadingShown;

    public WVUIModel(View host) {
        this.host = host;
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void setErrorView(View view) {
        errorView = view;
    }

    public View getErrorView() {
        return errorView;
    }

    public void showLoadingView() {
        loadingShown = true;
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingShown = false;
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public boolean isLoadingShown() {
        return loadingShown;
    }

    public void loadErrorPage() {
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorPage() {
        if (errorView != null) errorView.setVisibility(View.GONE);
    }
}
