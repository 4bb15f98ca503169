/*
 * Shows a FilterTab's options as a dropdown inside a popup window placed over the tab view's
 * anchor. It uses either a group list beside a child list or, for ONLY_CHILD tabs, a child list
 * alone. togglePopup builds the popup, and attaching to the window sizes the top spacer and calls
 * expand, which fades in the dim mask and slides the lists down. Row clicks move the enabled flag
 * among the filter adapter's items, redraw the lists and report the choice to the Chooser, which
 * can close the dropdown. collapse folds the lists and fades the mask, and the end of that fade
 * dismisses the popup. setFilterTab and setFilterTabView must be called before the view is
 * attached, because attaching and refreshLists both read them.
 */
package com.alibaba.wireless.dpl.widgets.filter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.dpl.filter.FilterTab;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.widget.R;
import com.taobao.orange.OrangeConfig;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.log.Logger2;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.display.DimensionUtils;
import app.control.Chooser;
import app.control.Flag;
import app.ui.dialog.PopupHelper;
import ui.iconics.IconDrawable;

public class FilterDropdownView extends LinearLayout {

    private ListView childList;
    private GroupAdapter groupAdapter;
    private View rootView;
    private ListView groupList;
    private PopupWindow popupWindow;

    // 列表尚未完成布局时，等待布局后再展开
    private boolean pendingExpand;
    private FilterTabView filterTabView;
    private LinearLayout listLayout;
    private ChildAdapter childAdapter;
    private Drawable selectedIcon;
    private View topView;
    /**
     * Dim mask under the lists; the end of its fade-out is the point where the popup is dismissed
     * and collapse is reported.
     */
    private final View bottomView;
    /**
     * Asked about each group or child choice; its boolean answer decides whether the dropdown
     * closes.
     */
    private Chooser filterSelectedListener;
    private FilterTab filterTab;
    /**
     * Receives true after the slide-down animation ends and false after the mask fade-out ends, so
     * both calls come after their animations finish.
     */
    private FilterTabView.OnExpandStateListener expandStateListener;

    public FilterDropdownView(Context context) {
        this(context, null);
    }

    public FilterDropdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterDropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.layout_filter_dropdown, this);
        // Clicks that reach the root itself, outside a list row, collapse the dropdown.
        rootView = this;
        listLayout = (LinearLayout) this.findViewById(R.id.listLayout);
        groupList = (ListView) this.findViewById(R.id.groupList);
        childList = (ListView) this.findViewById(R.id.childList);
        topView = this.findViewById(R.id.topView);
        bottomView = this.findViewById(R.id.bottomView);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDropdown();
            }
        });
        groupList.setOnItemClickListener(new GroupItemClickListener());
        childList.setOnItemClickListener(new ChildItemClickListener());

        // Showing the popup attaches this view, so each attach both sizes the spacer and starts
        // the expand animation.
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View arg0) {

            }

            @Override
            public void onViewAttachedToWindow(View arg0) {
                ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The spacer is as tall as the anchor, which pushes the lists below it because the
                // popup is placed at the top of the window.
                layoutParams.height = DimensionUtils.getViewHeight(filterTabView.getAnchor());
                if (isAdjustDevice()) {
                    //全局开关打开或机型在配置列表中时，减去状态栏高度
                    layoutParams.height -= ScreenUtil2.getStatusBarHeight(AppContext.getApplication());
                }
                topView.setLayoutParams(layoutParams);
                expand();
            }
        });
    }

    /**
     * Returns true when the FilterDropdownView_adjust switch matches "true". Otherwise it returns
     * true only if Build.MODEL exactly equals one comma-separated entry of the remote device list,
     * which has a built-in default.
     */
    private boolean isAdjustDevice() {
        //是否全局配置此高度

        {//如果全局配置 都用当前高度展开
            // A one-element array lets the anonymous Provider write a result that this method can
            // read after execute.
            final boolean[] result = {false};
            Trigger trigger = OnlineSwitch.get("FilterDropdownView_adjust");
            trigger.onMatch("true", new Provider() {
                @Override
                public Object handle() {
                    result[0] = true;
                    return null;
                }
            });
            trigger.execute();
            if (result[0]) {
                return result[0];
            }
        }

        //机型在配置列表中时返回 true
        String specialDevices = OrangeConfig.getInstance().getConfig("lst_ui_config", "FilterDropdownView_adjust_devices", "EML-AL00,MI 8 SE");
        if (specialDevices != null) {
            // Entries are not trimmed, so a list written as "A, B" holds " B" with a leading
            // space, and that entry never matches a model named "B".
            for (String device : specialDevices.split(",")) {
                if (Build.MODEL.equals(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setFilterSelectedListener(Chooser listener) {
        this.filterSelectedListener = listener;
    }

    public void setFilterTab(FilterTab filterTab) {
        this.filterTab = filterTab;
    }

    public void setFilterTabView(FilterTabView filterTabView) {
        this.filterTabView = filterTabView;
    }

    private void hideDropdown() {
        collapse();
    }

    /**
     * The popup stays shown until the fade-out animation started here ends.
     */
    public void collapse() {
        foldList();
        fadeOutBottom();
    }

    public void expand() {
        fadeInBottom();
        showList();
    }

    /**
     * The first call builds and shows the popup, and attaching then runs expand. Later calls,
     * while the popup field is set, collapse instead.
     */
    public void togglePopup() {
        if (popupWindow == null) {
            //先给本视图设置固定高度，再以弹窗显示
            FrameLayout frameLayout = new FrameLayout(this.getContext());
            frameLayout.setBackgroundColor(Color.RED);
            ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
            frameLayout.setLayoutParams(parentLayoutParams);
            // Gives this view a fixed 500 px height before it is wrapped in the popup.
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
            popupWindow = PopupHelper.create(FilterDropdownView.this).buildPopup();
            // setAttachedInDecor only exists from API 22, so older devices skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                popupWindow.setAttachedInDecor(false);
            }
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field on any dismissal makes the next toggle build a fresh
                    // popup instead of collapsing a dead one.
                    popupWindow = null;
                }
            });
            // With Gravity.TOP and zero offsets, the popup sits at the top of the anchor's window,
            // and the anchor only supplies that window.
            popupWindow.showAtLocation(filterTabView.getAnchor(), Gravity.TOP, 0, 0);
        } else {
            collapse();
        }
    }

    /**
     * Slides the list layout from one full height above its place down to its place over 240 ms.
     * For example, a 600 px layout starts at translationY -600. A zero height would give no
     * motion, so showList waits for layout first.
     */
    private void slideDownList() {
        listLayout.setVisibility(VISIBLE);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -listLayout.getHeight(), 0);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(listLayout, translationY);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a completed animation reports the expanded state; a cancelled one reports
                // nothing.
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(true);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(240l);
        animator.start();
    }

    private void foldList() {
        // A view animation still draws on an invisible view, so the fold plays out and the lists
        // then stay hidden.
        listLayout.setVisibility(View.INVISIBLE);
        listLayout.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.uikit_filter_fold));
    }

    private void fadeInBottom() {
        bottomView.setVisibility(View.VISIBLE);
        // The mask colour is set on every expand, not only once.
        bottomView.setBackgroundColor(Color.parseColor("#88000000"));
        bottomView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.uikit_filter_fadein));
    }

    //遮罩层逐渐隐藏
    private void fadeOutBottom() {
        bottomView.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.uikit_filter_fadeout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onDismiss also clears the field; clearing it here as well keeps the next toggle
                // from seeing a dismissed popup.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomView.startAnimation(animation);
    }

    /**
     * Rebuilds the adapters, then slides the lists down at once if the layout already has a
     * height. Otherwise it defers the slide to the next layout pass.
     */
    public void showList() {
        refreshLists();
        if (listLayout.getHeight() != 0) {
            slideDownList();
        } else {
            pendingExpand = true;
            // The listener stays registered, and each deferred call adds another one. The
            // pendingExpand flag makes only the first layout pass after a request run the slide.
            listLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (pendingExpand) {
                        slideDownList();
                        pendingExpand = false;
                    }
                }
            });
        }
    }

    /**
     * New adapters are made on each refresh, so their selectedPosition starts at -1 again until
     * rows are drawn. Both lists wrap their content unless they are capped at 264 dp. For example,
     * at density 3 the cap is 792 px.
     */
    private void refreshLists() {
        // ONLY_CHILD hides the group list, and the child list is never capped.
        if (filterTab.getFilterLevel() == FilterTab.FilterLevel.ONLY_CHILD) {
            groupList.setVisibility(GONE);
            childAdapter = new ChildAdapter();
            childList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            childList.setAdapter(childAdapter);
            childAdapter.notifyDataSetChanged();
        } else {
            groupList.setVisibility(VISIBLE);
            groupAdapter = new GroupAdapter();
            childAdapter = new ChildAdapter();
            groupList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            childList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            // The cap applies when there are more than 6 groups or when any group has more than 6
            // children. For example, 4 groups with spans 3, 8, 2 and 1 are capped once the loop
            // reaches span 8 and breaks. Five groups with every span at 6 or less still wrap their
            // content.
            if (filterTab.getFilterAdapter().getCount() > 6) {
                groupList.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources().getDisplayMetrics());
                childList.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources().getDisplayMetrics());
            }

            final int count = filterTab.getFilterAdapter().getCount();

            for (int i = 0; i < count; i++) {
                if (filterTab.getFilterAdapter().getColumnSpan(i) > 6) {
                    groupList.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources().getDisplayMetrics());
                    childList.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources().getDisplayMetrics());
                    break;
                }
            }
            groupList.setAdapter(groupAdapter);
            childList.setAdapter(childAdapter);
            groupAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the enabled flag from the last enabled group drawn to the clicked group. Refreshing
     * the child adapter makes its getCount pick the new group, because that group is now the first
     * one enabled.
     */
    private class GroupItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (groupAdapter.getSelectedPosition() >= 0) {
                filterTab.getFilterAdapter().getItem(groupAdapter.getSelectedPosition()).setEnabled(false);
            }
            filterTab.getFilterAdapter().getItem(position).setEnabled(true);
            groupAdapter.selectedPosition = position;
            groupAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();
            if (filterSelectedListener != null) {
                // A true answer from addFlag closes the dropdown.
                if (filterSelectedListener.addFlag(filterTab.getFilterAdapter().getItem(position))) {
                    FilterDropdownView.this.hideDropdown();
                }
            }
        }
    }

    /**
     * In GROUP_AND_CHILD mode, first clears the enabled flag of every child in every group. In
     * other modes, clears only the previously drawn selected child of group 0. It then enables the
     * clicked child in the current group. For example, with child 2 of group 0 selected, clicking
     * row 4 disables (0,2) and enables (0,4).
     */
    private class ChildItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (filterTab.getFilterLevel() == FilterTab.FilterLevel.GROUP_AND_CHILD) {
                int groupCount = filterTab.getFilterAdapter().getCount();
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    int childCount = filterTab.getFilterAdapter().getColumnSpan(groupIndex);
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        filterTab.getFilterAdapter().getItemInRange(groupIndex, childIndex).setEnabled(false);
                    }
                }
            } else {
                if (childAdapter.getSelectedPosition() != -1) {
                    try {
                        filterTab.getFilterAdapter().getItemInRange(0, childAdapter.getSelectedPosition()).setEnabled(false);
                    } catch (Exception e) {
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_common_ui");
                        hitBuilder.setControlName("childListOnItemClickListener");
                        hitBuilder.putProperty("key", Logger2.stackTraceOf(e));
                        hitBuilder.send2();
                    }

                }
            }
            filterTab.getFilterAdapter().getItemInRange(childAdapter.getGroupIndex(), position).setEnabled(true);
            childAdapter.notifyDataSetChanged();
            if (filterSelectedListener != null) {
                // The group item and the child item are passed together. Unlike the group click,
                // the dropdown closes when replaceFlag returns false.
                if (!filterSelectedListener.replaceFlag(filterTab.getFilterAdapter().getItem(childAdapter.getGroupIndex()), filterTab.getFilterAdapter().getItemInRange(childAdapter.getGroupIndex(), position))) {
                    FilterDropdownView.this.hideDropdown();
                }
            }
        }
    }

    /**
     * Has no selection state of its own. selectedPosition is set as a side effect of drawing an
     * enabled row, or directly by the group click listener.
     */
    private class GroupAdapter extends BaseAdapter {

        private int selectedPosition = -1;

        @Override
        public int getCount() {
            // Any exception, such as a missing FilterTab, gives an empty list instead of failing.
            try{
                return filterTab.getFilterAdapter().getCount();
            }catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return filterTab.getFilterAdapter().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(FilterDropdownView.this.getContext()).inflate(R.layout.uik_listitem_filter_group, null);
                vh = new GroupViewHolder();
                vh.text = (TextView) convertView.findViewById(R.id.filter_group_text);
                vh.root = (LinearLayout) convertView.findViewById(R.id.root);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }
            Flag val = (Flag) getItem(position);
            vh.text.setText(val.getName());
            if (val.isEnabled()) {
                // Records the enabled row as selected, drawn with orange text on the selected
                // background; every other row gets grey text on the normal background.
                selectedPosition = position;
                vh.root.setBackgroundResource(R.drawable.uik_filter_group_dw);
                vh.text.setTextColor(Color.parseColor("#ff5000"));
            } else {
                vh.root.setBackgroundResource(R.drawable.uik_filter_group_nm);
                vh.text.setTextColor(Color.parseColor("#999999"));
            }
            return convertView;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }

    /**
     * Shows the children of one group. groupIndex is chosen inside getCount, and getItem, getView
     * and the click listener all depend on it.
     */
    private class ChildAdapter extends BaseAdapter {

        private int selectedPosition = -1;
        private int groupIndex;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        @Override
        public int getCount() {
            int i = 0;
            final int groupCount = filterTab.getFilterAdapter().getCount();
            // Picks the first enabled group. For example, enabled flags of false, true, true give
            // groupIndex 1. If no group is enabled, the previous groupIndex is kept, which is 0
            // for a new adapter.
            for (i = 0; i < groupCount; i++) {
                if (filterTab.getFilterAdapter().getItem(i).isEnabled()) {
                    groupIndex = i;
                    break;
                }
            }
            return filterTab.getFilterAdapter().getColumnSpan(groupIndex);
        }

        @Override
        public Object getItem(int position) {
            return filterTab.getFilterAdapter().getItemInRange(groupIndex, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(FilterDropdownView.this.getContext()).inflate(R.layout.uik_listitem_filter_child, null);
                vh = new ChildViewHolder();
                // The child row layout's root is itself the TextView.
                vh.text = (TextView) convertView;
                // The extra 12 dp left padding is set only when a row is inflated, and recycled
                // rows keep it.
                if (filterTab.getFilterLevel() == FilterTab.FilterLevel.ONLY_CHILD) {
                    vh.text.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()),
                            vh.text.getPaddingTop(), vh.text.getPaddingRight(), vh.text.getPaddingBottom());
                }
                convertView.setTag(vh);
            } else {
                vh = (ChildViewHolder) convertView.getTag();
            }
            Flag val = (Flag) getItem(position);
            vh.text.setText(val.getName());
            if (val.isEnabled()) {
                // The last enabled row drawn becomes selectedPosition, which the child click
                // listener reads in non-GROUP_AND_CHILD modes.
                this.selectedPosition = position;
                vh.text.setCompoundDrawablesWithIntrinsicBounds(null, null, createSelectedIcon(), null);
                vh.text.setTextColor(getResources().getColor(R.color.color_lst_orange));
            } else {
                vh.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                vh.text.setTextColor(0xff737373);
            }
            return convertView;
        }
    }

    /**
     * Builds the orange check icon once and returns that same drawable for every selected child
     * row.
     */
    private Drawable createSelectedIcon() {
        if (selectedIcon == null) {
            IconDrawable d = new IconDrawable(getContext(), LstIconFont.Icon.lst_selected_thin);
            d.setColor(getResources().getColor(R.color.color_lst_orange));
            d.setSize(14);
            selectedIcon = d;
        }
        return selectedIcon;
    }

    private static class GroupViewHolder {
        private TextView text;
        private LinearLayout root;
    }

    private static class ChildViewHolder {
        TextView text;
    }

    /**
     * Usually set through FilterTabView.setOnExpandStateListener.
     */
    public void setExpandStateListener(FilterTabView.OnExpandStateListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }
}
