/*
 * Callback for a row click, carrying the product's coordinate list and the clicked row view.
 */
package d.c.f.e0.r.identify;

import android.view.View;

import java.util.List;

public interface OnItemClickListener {
	void click(List<Integer> coOrdinates, View view);
}
