/*
 * Builds the ViewGroup that holds a template's component views, choosing its shape from the
 * template type string. A null type and "tab" and "listWithHeader" each give a plain vertical
 * LinearLayout; any other unknown type gives null.
 */
package app.template.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

public class ContainerFactory {

    public static ViewGroup createContainer(String type, Context context, TemplateModel model) {
        if (type == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            return linearLayout;
        } else if ("list".equals(type)) {
            // For "list" the returned group is the inner vertical layout, which already sits
            // inside a full-width ScrollView as its only child.
            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(linearLayout);
            return linearLayout;
        } else if ("tab".equals(type)) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            return linearLayout;
        } else if ("listWithHeader".equals(type)) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            return linearLayout;
        }
        return null;
    }

}
