package app.core.common.widget.status;

import widget.common.ViewClassNames;

/**
 * The states a common view stub shows over its content, as CommonViewFactory keys.
 */
public class ViewType {
    public static final String NO_NETWORK = ViewClassNames.noNetViewClass;
}
