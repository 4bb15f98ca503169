/*
 * Stand-in for FlexibleAdapter 5.0's DividerItemDecoration, which the served 5.1 replaced by
 * FlexibleItemDecoration: a divider drawable between rows (resId 0: the theme's list divider) and a
 * gap of sectionOffset dp after each section.
 */
package eu.davidea.flexibleadapter.common;

import android.content.Context;

public class DividerItemDecoration extends FlexibleItemDecoration {

    public DividerItemDecoration(Context context, int resId, int sectionOffset) {
        super(context);
        if (resId == 0) {
            withDefaultDivider();
        } else {
            withDivider(resId);
        }
        withSectionGapOffset(sectionOffset);
    }
}
