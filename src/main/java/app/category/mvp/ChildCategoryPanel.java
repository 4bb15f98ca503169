/*
 * Binds up to nine secondary-category text views, arranged on three line views, inside a category
 * section header. It also tracks which child is selected and whether all lines are shown. bind
 * must run first because it looks up the views and wires the clicks. bindCategory then fills the
 * texts for one parent category. Clicking a child toggles its selection and notifies
 * childSelectedListener. With more than three children, the panel narrows to the line holding the
 * selection, and deselecting expands it again. Changes of the expanded flag go to expandListener
 * with the selected child's id.
 */
package app.category.mvp;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.lst.category.tracking.CategoryTracker;
import app.util3.ScreenUtil2;

import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.category.R;

import app.util2.CollectionUtils;

import java.util.List;

import rx.functions.Action2;

public class ChildCategoryPanel implements View.OnClickListener {

    /**
     * Line containers; a selected child's direct parent is compared against these to decide which
     * line stays visible when collapsed.
     */
    public View[] lines;
    public TextView[] childViews;
    public boolean expanded;
    public View expandButton;

    /**
     * The currently selected child view, or null; its tag holds the category id.
     */
    public View selectedChild;
    public int childCount;

    /**
     * True with three or fewer children; then every line stays visible and the expand button
     * hidden, whatever the expanded flag says.
     */
    public boolean fitsOneRow;

    public Action2<Boolean, String> expandListener;
    public Action2<String, Boolean> childSelectedListener;

    public CategoryContract.Model parentCategory;

    public Context context;

    public Context getContext() {
        return context;
    }

    public ChildCategoryPanel bind(
            @NonNull ViewGroup sectionHeaderView) {
        context = sectionHeaderView.getContext();
        // Array order is the slot index, which bindCategory matches to the position in the
        // parent's children list.
        childViews = new TextView[] {
                (TextView) sectionHeaderView.findViewById(R.id.category_child_0),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_1),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_2),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_3),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_4),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_5),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_6),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_7),
                (TextView) sectionHeaderView.findViewById(R.id.category_child_8)
        };

        for (TextView childView : childViews) {
            childView.setOnClickListener(this);
        }

        lines = new View[] {
                sectionHeaderView.findViewById(R.id.category_children_line_0),
                sectionHeaderView.findViewById(R.id.category_children_line_1),
                sectionHeaderView.findViewById(R.id.category_children_line_2)
        };

        expandButton = sectionHeaderView.findViewById(R.id.category_children_expand);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryTracker.getInstance()
                        .trackPrimaryCategoryExpand(v, parentCategory);
                expand();
            }
        });

        ViewGroup childrenGroup = (ViewGroup) sectionHeaderView.findViewById(R.id.category_children_group);
        // Disappearing children animate over 100 ms, all other layout changes over 200 ms.
        LayoutTransition lt = new LayoutTransition();
        lt.setDuration(200);
        lt.setDuration(LayoutTransition.DISAPPEARING, 100);
        childrenGroup.setLayoutTransition(lt);
        return this;
    }

    /**
     * Splits the width left after 19dp of padding and 21dp of margin into three equal widths. For
     * example, 1080 px at 3 px per dp gives (1080 - 57 - 63) / 3 = 320 px. A non-positive result
     * leaves the widths as they were.
     */
    public void updateChildWidth(int width) {
        int childsGroupPaddingLeft = ScreenUtil2.dpToPx(19);
        int childsGroupMarginRight = ScreenUtil2.dpToPx(21);

        int space = width - childsGroupPaddingLeft - childsGroupMarginRight;
        // three children per row
        int itemWidth = space / 3;
        if (itemWidth > 0) {
            for (View childView : childViews) {
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                layoutParams.width = itemWidth;
                childView.setLayoutParams(layoutParams);
            }
        }
    }

    public void bindCategory(CategoryContract.Model category) {
        // Clears the old selection so setExpanded below treats the new category as having none.
        selectedChild = null;
        parentCategory = category;
        List<CategoryContract.Model> subcategories = category.children;
        childCount = CollectionUtils.sizeOf(subcategories);
        fitsOneRow = childCount <= 3;

        // Every slot is reset to the unselected style; slots at or past childCount are hidden, so
        // more than nine children show only the first nine.
        for (int i = 0; i < childViews.length; i++) {
            updateChildStyle(childViews[i], false);
            if (i < childCount) {
                CategoryContract.Model category1 = subcategories.get(i);
                childViews[i].setTag(category1.id);
                childViews[i].setText(category1.name);
                childViews[i].setVisibility(View.VISIBLE);
                CategoryTracker.getInstance().trackSecondaryCategoryExposure(childViews[i], category1, i);
            } else {
                childViews[i].setVisibility(View.GONE);
            }
        }
        // Either way every line ends up visible and the button hidden: more than three children
        // set the expanded flag, and three or fewer take the fitsOneRow branch.
        setExpanded(!fitsOneRow);
    }

    @Override
    public void onClick(View v) {
        // Views without a category id tag are ignored.
        if (v.getTag() == null) {
            return;
        }
        String categoryId = (String) v.getTag();
        boolean selected = !v.isSelected();
        v.setSelected(selected);

        selectedChild = selected ? v : null;
        // deselecting shows all rows again when there is more than one row
        boolean expand = !selected && childCount > 3;

        if (childSelectedListener != null) {
            childSelectedListener.call((String) v.getTag(), selected);
        }
        CategoryTracker.getInstance().trackSecondaryCategoryClick(v, categoryId, selected);
        setExpanded(expand);
        // With true, updateChildStyle recolours every tagged child so only this one has the
        // highlight colour; with false it resets just this view.
        if (!TextUtils.isEmpty(categoryId) && v instanceof TextView) {
            updateChildStyle((TextView) v, selected);
        }
    }

    /**
     * Collapses only an expanded panel that has a selection, so the collapsed state can show the
     * selected child's line.
     */
    public void collapse() {
        if (expanded && hasSelectedChild()) {
            setExpanded(false);
        }
    }

    public final void expand() {
        if (expanded) {
            return;
        }
        setExpanded(true);
    }

    public void setExpandListener(Action2<Boolean, String> expandListener) {
        this.expandListener = expandListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * With the flag false, no selection and more than three children, neither branch runs and line
     * and button visibility stay as they were. The listener fires only when the flag actually
     * changes.
     */
    public final void setExpanded(boolean expanded) {
        boolean oldStatus = this.expanded;
        this.expanded = expanded;
        if (expanded || fitsOneRow) {
            for (View line : lines) {
                line.setVisibility(View.VISIBLE);
            }
            expandButton.setVisibility(View.GONE);
        } else if (selectedChild != null) {
            for (View line : lines) {
                // Only the line directly containing the selected child stays visible; the expand
                // button reveals the others.
                line.setVisibility(line == selectedChild.getParent() ? View.VISIBLE : View.GONE);
            }
            expandButton.setVisibility(View.VISIBLE);
        }
        if (expandListener != null && oldStatus != this.expanded) {
            String selectedId = null;
            if (selectedChild != null) {
                selectedId = (String) selectedChild.getTag();
            }
            expandListener.call(expanded, selectedId);
        }
    }

    /**
     * The parameter shadows the field of the same name; only the passed view is compared and
     * styled.
     */
    public final void updateChildStyle(TextView selectedChild, boolean selected) {
        if (selected) {
            for (TextView childView : childViews) {
                if (childView.getTag() != null) {
                    childView.setSelected(childView == selectedChild);
                    childView.setTextColor(childView == selectedChild
                            ? ContextCompat.getColor(getContext(), R.color.color_lst_red)
                            : ContextCompat.getColor(getContext(), R.color.color_333333));
                }
            }
        } else {
            selectedChild.setSelected(false);
            selectedChild.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        }
    }

    public void setChildSelectedListener(Action2<String, Boolean> childSelectedListener) {
        this.childSelectedListener = childSelectedListener;
    }

    public boolean hasSelectedChild() {
        return selectedChild != null;
    }
}
