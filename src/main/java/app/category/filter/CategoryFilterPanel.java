/*
 * Shows up to six selectable filter chips from a filter model, keeps a list of the selected filter
 * objects in step with taps, and reports each change to a listener. The constructor binds three
 * parallel six-slot view arrays by index. showFilters fills those slots, rebuilds selectedFilters
 * from each filter's "selected" flag and attaches click handlers, and setItemSelected gives one
 * slot its selected or plain look. A tap sets the updating flag and only the end of showFilters
 * clears it, so after one tap further taps are ignored until showFilters runs again.
 */
package app.category.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.category.mvp.CategoryTracker;
import app.util2.CollectionUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.lst.page.category.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterPanel {
    public Context context;
    public View panel;
    public View secondLine;

    public FilterListener listener;

    /**
     * These three arrays are parallel: slot i in each belongs to the same chip, all hold six
     * views, and setItemSelected and the click handler index them with the same number.
     */
    public View filterItems[];
    public TextView filterTexts[];
    public View closeButtons[];
    /**
     * Set by a click and cleared only at the end of showFilters; while true, every click handler
     * returns at once.
     */
    public boolean updating = false;

    /**
     * The same live list is returned by getSelectedFilters and passed to the listener, so
     * receivers see later changes to it.
     */
    public List<JSONObject> selectedFilters = new ArrayList<>();

    public CategoryFilterPanel(ViewGroup root) {
        context = root.getContext();
        panel = root.findViewById(R.id.category_filter_panel);
        secondLine = root.findViewById(R.id.category_filter_second_line);
        filterItems = new View[]{
                root.findViewById(R.id.category_filter_0),
                root.findViewById(R.id.category_filter_1),
                root.findViewById(R.id.category_filter_2),
                root.findViewById(R.id.category_filter_3),
                root.findViewById(R.id.category_filter_4),
                root.findViewById(R.id.category_filter_5),
        };
        filterTexts = new TextView[]{
                root.findViewById(R.id.category_filter_text_0),
                root.findViewById(R.id.category_filter_text_1),
                root.findViewById(R.id.category_filter_text_2),
                root.findViewById(R.id.category_filter_text_3),
                root.findViewById(R.id.category_filter_text_4),
                root.findViewById(R.id.category_filter_text_5),
        };
        closeButtons = new View[]{
                root.findViewById(R.id.category_filter_close_0),
                root.findViewById(R.id.category_filter_close_1),
                root.findViewById(R.id.category_filter_close_2),
                root.findViewById(R.id.category_filter_close_3),
                root.findViewById(R.id.category_filter_close_4),
                root.findViewById(R.id.category_filter_close_5)
        };
    }

    /**
     * 刷新，显示筛选项
     */
    public void showFilters(CategoryOfferModel.FilterModel filterModel) {
        // A null or empty model only hides the panel; selectedFilters and the chip states keep
        // whatever the previous call left.
        if (filterModel == null || CollectionUtils.isEmptyCollection(filterModel.filterList)) {
            panel.setVisibility(View.GONE);
            return;
        }
        panel.setVisibility(View.VISIBLE);
        // Cleared so the list holds only selections from this model, rebuilt in the loop below.
        selectedFilters.clear();

        // Capped at the six slots: with 8 filters, size is 6 and filters 7 and 8 are neither shown
        // nor checked for "selected".
        int size = Math.min(filterModel.filterList.size(), filterItems.length);
        // The second row appears only for 4 to 6 chips; with 3 or fewer it is hidden.
        secondLine.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < filterItems.length; ++i) {
            if (i < size) {
                final JSONObject filter = filterModel.filterList.get(i);
                if (filter != null
                        && filter.getBooleanValue("selected")) {
                    selectedFilters.add(filter);
                }
                filterItems[i].setVisibility(View.VISIBLE);
                // The filter and index are stored on the view so the click handler reads them back
                // from the tapped view.
                filterItems[i].setTag(R.id.id_category_filter, filter);
                filterItems[i].setTag(R.id.id_category_filter_index, i);
                filterItems[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (updating) {
                            return;
                        }
                        updating = true;
                        // The new state is the inverse of the view's selected flag, which
                        // setItemSelected keeps matching the list.
                        boolean selected = !view.isSelected();
                        int index = (int) view.getTag(R.id.id_category_filter_index);
                        final JSONObject f = (JSONObject) view.getTag(R.id.id_category_filter);
                        setItemSelected(selected, index);
                        if (selected) {
                            selectedFilters.add(f);
                            CategoryTracker.trackFilterClick(f, 1);
                        } else {
                            // remove(Object) drops the first entry equal to f, leaving any other
                            // equal entries in the list.
                            selectedFilters.remove(f);
                            CategoryTracker.trackFilterCancel(f, 1);
                        }
                        if (listener != null) {
                            // The listener gets the shared list itself, not a copy.
                            listener.onSelectionChanged(selectedFilters);
                        }
                    }
                });
                filterTexts[i].setText(filter == null ? "" : filter.getString("name"));

                // The initial look comes from the model's "selected" flag, matching what was added
                // to selectedFilters above.
                boolean selected = filter != null && filter.getBooleanValue("selected");
                setItemSelected(selected, i);
                // An exposure is tracked for every shown chip on each showFilters call, so
                // repeated refreshes track again.
                CategoryTracker.trackFilterExpose(filter, 1);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so visible chips keep their
                // positions; the unused slot keeps its old tags and listener.
                filterItems[i].setVisibility(View.INVISIBLE);
            }
        }
        // Re-enables clicks for the newly bound chips.
        updating = false;
    }

    /**
     * Applies the selected look to one slot: selected flag on the item, red or color_333333 text,
     * and the close button shown only when selected. index must be 0 to 5.
     */
    public final void setItemSelected(boolean selected, int index) {
        filterItems[index].setSelected(selected);
        filterTexts[index].setTextColor(
                selected ? ContextCompat.getColor(context, R.color.category_text_red_selected) : ContextCompat.getColor(context, R.color.color_333333)
        );
        closeButtons[index].setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public List<JSONObject> getSelectedFilters() {
        return selectedFilters;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Notified after every accepted tap with the full current selection.
     */
    public interface FilterListener {
        /**
         * When user's selction changed, this callback will be invoked.
         *
         * @param selectedFilters New set of selected filters
         */
        void onSelectionChanged(List<JSONObject> selectedFilters);
    }


}
