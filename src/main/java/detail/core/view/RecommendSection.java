/*
 * Wraps a recommendation block: the error view, grid and title are looked up once from the root
 * view. showError makes the block visible, sets up the grid binder while bound is false, then
 * shows the error image and message. hide and isVisible act only on the root view's visibility, so
 * the block's state is simply whether the root is visible.
 */
package detail.core.view;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.loading.LoadErrorView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.mvvm.recommend.RecommendGridBinder;

public class RecommendSection {
    public final View rootView;
    public final LoadErrorView errorView;
    public final RecyclerView recommendGrid;
    public final View titleView;
    public RecommendGridBinder gridBinder;

    public boolean errorShown = false;
    public boolean bound = false;

    public RecommendSection(View rootView) {
        this.rootView = rootView;
        errorView = rootView.findViewById(R.id.load_error_view);
        recommendGrid = this.rootView.findViewById(R.id.recommend_grid);
        titleView = this.rootView.findViewById(R.id.recommend_title);

        gridBinder = new RecommendGridBinder();
    }

    public void showError(@Nullable String errorText) {
        // This is true only when no text was given, meaning the default retry message is shown; a
        // message from the caller leaves it false.
        errorShown = errorText == null;
        if (errorText == null){
            errorText = rootView.getResources().getString(R.string.common_net_error_retry);
        }
        rootView.setVisibility(View.VISIBLE);
        // Setup runs on every showError call for as long as bound stays false.
        if (!bound) {
            gridBinder.setup(recommendGrid, titleView);
        }
        errorView.onError(R.drawable.lst_load_error, errorText, null);
    }

    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public boolean isErrorShown() {
        return errorShown;
    }
}
