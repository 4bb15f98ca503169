/*
 * Handles view-related names before falling back to reflection: "tag", "activity", "parent",
 * "tag_" plus an id name for a keyed tag, "child_" plus an index for a child, and "id_" plus an id
 * name for a descendant found through findViewById. Id names are looked up as "id" resources of
 * the app's own package, e.g. id_price uses the id named price.
 */
package app.brilarel.resolver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.core.PageTracker;
import app.globals.AppGlobals;

public class ViewResolver extends ReflectionResolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return target instanceof View;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {

        View view = (View) target;
        if ("tag".equals(name)) {
            return view.getTag();
        }

        if ("activity".equals(name)){
            Activity activity = PageTracker.getActivity(view);
            return activity;
        }


        if (name != null && name.startsWith("tag_")) {
            String idName = name.substring(4);
            return view.getTag(AppGlobals.context.getResources().getIdentifier(idName, "id", AppGlobals.context.getPackageName()));
        }

        if ("parent".equals(name)) {
            return view.getParent();
        }

        if (name != null && name.startsWith("child_")) {
            // child_2 gives the third child; the view is cast to a ViewGroup.
            int childIndex = Integer.parseInt(name.substring(6));
            ViewGroup group = (ViewGroup) view;
            return group.getChildAt(childIndex);
        }

        if (name != null && name.startsWith("id_")) {
            String idName = name.substring(3);
            return view.findViewById(AppGlobals.context.getResources().getIdentifier(idName, "id", AppGlobals.context.getPackageName()));
        }
        return super.resolve(target, clazz, name);
    }
}
