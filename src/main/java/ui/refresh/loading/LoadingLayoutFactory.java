package ui.refresh.loading;

import android.content.Context;

import com.alibaba.wireless.widget.pulltorefresh.LoadingLayout;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshBase;

/**
 * Builds the loading layouts that pull-to-refresh views show at their ends.
 */
public class LoadingLayoutFactory {

    /**
     * The default footer: the pull-up labels ("pull up", "release", "refreshing") with a spinner
     * while refreshing.
     */
    public static LoadingLayout createDefault(Context context) {
        return new LoadingLayout(context, PullToRefreshBase.MODE_PULL_UP_TO_REFRESH, null);
    }
}
