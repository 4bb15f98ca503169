/*
 * Builds string ids that name a view inside its window, so tracking rules can refer to it.
 * getUniqueId prefers the view's resource entry name, prefixed "##resourceId##". Failing that, it
 * builds a path of class names and child positions, prefixed "##xpath##", from below the nearest
 * system ancestor down to the view. getChildIndex supplies the positions, using adapter or page
 * positions for list-like parents, and isSystemView decides where the path stops.
 */
package app.brilarel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.globals.AppGlobals;

public class ViewIdentifier {

    /**
     * Gives "##resourceId##" plus the entry name, e.g. "##resourceId##title" for a view with id
     * title. It gives an empty string when the view has no id or the name lookup throws.
     */
    public static String resourceKey(View view) {
        int viewId = view.getId();
        long begin = System.currentTimeMillis();

        String viewName = "";
        if (viewId != View.NO_ID) {
            try {
                viewName = AppGlobals.context.getResources().getResourceEntryName(viewId);
            } catch (Throwable e) {
                String errorDesc = "getNameByReourceId fail " + e.getMessage();
            }
        }
        if (!TextUtils.isEmpty(viewName)) {
            return "##resourceId##" + viewName;
        }

        return viewName;
    }

    /**
     * Each step prepends "Class[index]/" for the current ancestor and then moves up; the ancestor
     * where the loop stops is not added. Example: a TextView at index 2 in a LinearLayout at index
     * 0, whose parent is the framework content view, gives "##xpath##LinearLayout[0]/TextView[2]".
     */
    public static String buildXPath(View targetView) {
        StringBuilder builder = new StringBuilder();
        builder.append(targetView.getClass().getSimpleName());
        builder.append("[").append(getChildIndex(targetView)).append("]");
        if (targetView.getParent() != null && targetView.getParent() instanceof ViewGroup) {
            ViewParent viewParent = targetView.getParent();
            // An ancestor whose own parent is not a ViewGroup, such as the window's root, is never
            // added.
            while (viewParent.getParent() instanceof ViewGroup) {
                builder.insert(0, "/").insert(0, "]")
                        .insert(0, getChildIndex((View) viewParent)).insert(0, "[");
                builder.insert(0, viewParent.getClass().getSimpleName());
                viewParent = viewParent.getParent();
                if (viewParent == null) {
                    break;
                }
                if (isSystemView((View) viewParent)) {
                    break;
                }
            }
        }
        return "##xpath##" + builder.toString();
    }


    public static String getUniqueId(View targetView) {
        String uniqueId;
        try {
            uniqueId = resourceKey(targetView);

            if (!TextUtils.isEmpty(uniqueId)) {
                return uniqueId;
            }

            uniqueId = buildXPath(targetView);

        } catch (Exception e) {
            // Any exception while building either id gives this fixed text.
            uniqueId = "getUniqueIdError";
        }
        return uniqueId;
    }

    /**
     * Gives -1 when the view has no parent or is not found among its parent's children. A
     * RecyclerView parent can also give -1 for a view that has no adapter position.
     */
    public static int getChildIndex(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            if (parent instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) parent;
                int pos = rv.getChildAdapterPosition(view);
                return pos;
            }

            if (parent instanceof AdapterView) {
                AdapterView aView = (AdapterView) parent;
                int pos = aView.getPositionForView(view);
                return pos;
            }

            if (parent instanceof ViewPager) {
                ViewPager vPager = (ViewPager) parent;
                // The current page sits at the scroll position and the others lie a page width
                // plus the page margin apart, so a page's offset from it gives its own position.
                int pos = vPager.getCurrentItem() + Math.round((float) (view.getLeft()
                        - vPager.getPaddingLeft() - vPager.getScrollX())
                        / (view.getWidth() + vPager.getPageMargin()));
                // Example: width 1000, no margin or padding, current item 2, scrollX 2000 and left
                // 3000 give 2 + round(1000 / 1000) = 3.
                return pos;
            }

            for (int index = 0; index < parent.getChildCount(); index++) {
                if (view.equals(parent.getChildAt(index))) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * The top byte of an id is its resource package. Ids with top byte 0x01 (the android framework
     * package) and ids below 0x01000000, such as those from View.generateViewId, count as system.
     * A view without an id (NO_ID, -1) has top byte 0xFF and does not. android.R.id.list is kept
     * out of the system set.
     */
    public static boolean isSystemView(View targetView) {
        int viewId = targetView.getId();
        if (viewId == android.R.id.list) {
            return false;
        }

        viewId = viewId & 0xFF000000;
        return viewId == 0x01000000 || viewId == 0x00000000;
    }
}
