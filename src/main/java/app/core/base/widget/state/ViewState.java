package app.core.base.widget.state;

import widget.common.ViewClassNames;

/**
 * The states a common view host (CommonLinearLayout, CommonRelativeLayout) shows in place of its
 * content: each is the CommonViewFactory key of the view that stands for it.
 */
public class ViewState {
    public static final String LOADING = ViewClassNames.loadingViewClass;
    public static final String EMPTY = ViewClassNames.noDataViewClass;
    public static final String ERROR = ViewClassNames.noNetViewClass;
}
