/*
 * Finds a view's Activity by walking up the parent chain until a view's context is an Activity,
 * returning null if none is found.
 */
package app.ui.helper;

import android.app.Activity;
import android.view.View;

public class ViewUtils2 {
	public static Activity findActivity(View v) {
		Activity pa = null;

		while (v != null) {
			if (v.getContext() instanceof Activity) {
				pa = (Activity) v.getContext();
				break;
			}

			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}

		return pa;
	}
}
