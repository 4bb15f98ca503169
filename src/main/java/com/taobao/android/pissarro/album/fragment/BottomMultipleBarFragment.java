/*
 * Tab bar that switches one shared container among three child panels: filter, sticker and edit.
 * Config and FlowUtils decide which tabs are made visible. Tapping a tab logs a statistic and
 * shows that panel while hiding the other two. A panel can be preselected with setShowFlag, and
 * the switch is posted through FragmentHandler so that it runs only once the view exists. Each
 * panel reports its hidden state back through onHiddenChanged, which keeps the selected look of
 * the tab labels in step.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.FlowUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class BottomMultipleBarFragment extends BaseFragment
        implements View.OnClickListener, BaseFragment.OnHiddenChangedListener {

    /**
     * Values stored in mFlag and read by FragmentHandler; FLAG_NONE, the default, means no panel
     * is shown automatically.
     */
    public static final int FLAG_EDIT = 3;
    public static final int FLAG_STICKER = 2;
    public static final int FLAG_FILTER = 1;
    public static final int FLAG_NONE = -1;

    /**
     * The three panels are built once, together with this fragment, and reused; each is added to
     * the container only the first time it is shown.
     */
    public BottomFilterFragment mBottomFilterFragment = new BottomFilterFragment();
    public BottomEditPanelFragment mBottomEditPanelFragment = new BottomEditPanelFragment();
    public BottomPasterFragment mBottomPasterFragment = new BottomPasterFragment();

    public TextView mTextEdit;
    public TextView mTextFilter;
    public TextView mTextSticker;

    public int mFlag = FLAG_NONE;
    /**
     * Lets setShowFlag tell whether a switch can be posted now, or whether the flag only needs
     * storing until onViewCreated posts it.
     */
    public boolean mIsViewCreated = false;

    /**
     * Handler bound to the looper of the thread that builds this fragment; it holds the fragment
     * only weakly, so a queued message does not keep it reachable.
     */
    public Handler mHandler = new FragmentHandler(this);
    public View.OnClickListener mOnCloseClickListener;

    public Config mConfig;

    public BottomMultipleBarFragment() {
        mConfig = Pissarro.instance().getConfig();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_multiple_bar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup runs before the switch is posted, so the tab TextViews exist by the time a shown
        // panel calls back into onHiddenChanged.
        setup(view);
        mIsViewCreated = true;
        // Posted instead of called directly, so the switch runs after onViewCreated returns and
        // uses whatever mFlag holds at that moment.
        Message msg = Message.obtain();
        msg.what = FragmentHandler.SWITCHOVER_FRAGMENT;
        mHandler.sendMessage(msg);
    }

    private void setup(View view) {
        setupView(view);
        mBottomFilterFragment.setOnHiddenChangedListener(this);
        mBottomEditPanelFragment.setOnHiddenChangedListener(this);
        mBottomPasterFragment.setOnHiddenChangedListener(this);

        // The close listener is copied to the panels only here, so setOnCloseClickListener has to
        // be called before the view is created; a later call does not reach them.
        mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
    }

    private void setupView(View view) {
        View filter = view.findViewById(R.id.filter);
        filter.setOnClickListener(this);
        // Tabs are only ever made visible here, so a disabled tab keeps whatever visibility the
        // layout gives it.
        if (mConfig.isEnableFilter()) {
            filter.setVisibility(View.VISIBLE);
        }

        View sticker = view.findViewById(R.id.sticker);
        sticker.setOnClickListener(this);
        if (mConfig.isEnableSticker()) {
            sticker.setVisibility(View.VISIBLE);
        }

        View edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(this);
        // If multiple mode lacks a multiple-edit flow, the else branch still shows the tab when a
        // unity edit exists; it is also shown in single mode when a unity edit exists.
        if (mConfig.isMultiple() && FlowUtils.hasMultipleEdit()) {
            edit.setVisibility(View.VISIBLE);
        } else if (FlowUtils.hasUnityEdit()) {
            edit.setVisibility(View.VISIBLE);
        }

        mTextFilter = (TextView) view.findViewById(R.id.text_filter);
        mTextSticker = (TextView) view.findViewById(R.id.text_sticker);
        mTextEdit = (TextView) view.findViewById(R.id.text_edit);
    }

    /**
     * Before the view exists, the flag is only recorded; afterwards the switch happens
     * asynchronously through the handler, not within this call.
     */
    public void setShowFlag(int flag) {
        mFlag = flag;
        if (mIsViewCreated) {
            Message msg = Message.obtain();
            msg.what = FragmentHandler.SWITCHOVER_FRAGMENT;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Every tab click statistic carries the current biz code in the form "bizid=<code>".
        String str = "bizid=" + Pissarro.instance().getConfig()
                .getBizCode();
        if (i == R.id.filter) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", str);
            showFilterFragment();
        } else if (i == R.id.sticker) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", str);
            showStickerFragment();
        } else if (i == R.id.edit) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", str);
            showEditPanelFragment();
        }
    }

    /**
     * Only shows the panel: when the filter panel is already visible, an empty transaction is
     * committed and nothing is hidden. The panel is added lazily on first show, then the other two
     * are hidden.
     */
    public void showFilterFragment() {
        // Uses the activity's fragment manager rather than a child manager, so the panels sit
        // beside this fragment and fragment_container is resolved in the activity; getActivity()
        // must be non-null here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!mBottomFilterFragment.isVisible()) {
            if (!mBottomFilterFragment.isAdded()) {
                ft.add(R.id.fragment_container, mBottomFilterFragment);
            }
            ft.hide(mBottomEditPanelFragment).hide(mBottomPasterFragment).show(mBottomFilterFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Same show-or-add-then-hide-others pattern as showFilterFragment, applied to the edit panel.
     */
    private void showEditPanelFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!mBottomEditPanelFragment.isVisible()) {
            if (!mBottomEditPanelFragment.isAdded()) {
                ft.add(R.id.fragment_container, mBottomEditPanelFragment);
            }
            ft.hide(mBottomFilterFragment).hide(mBottomPasterFragment).show(mBottomEditPanelFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Same pattern for the sticker panel, which is held in mBottomPasterFragment.
     */
    private void showStickerFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!mBottomPasterFragment.isVisible()) {
            if (!mBottomPasterFragment.isAdded()) {
                ft.add(R.id.fragment_container, mBottomPasterFragment);
            }
            ft.hide(mBottomFilterFragment).hide(mBottomEditPanelFragment).show(mBottomPasterFragment);
        }
        ft.commitAllowingStateLoss();
    }


    public BottomFilterFragment getFilterFragment() {
        return mBottomFilterFragment;
    }


    public BottomEditPanelFragment getEditPanelFragment() {
        return mBottomEditPanelFragment;
    }

    public BottomPasterFragment getPasterFragment() {
        return mBottomPasterFragment;
    }

    /**
     * Receives hidden-state changes from the three panels registered in setup; the matching tab
     * label is marked selected while its panel is visible.
     */
    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (fragment == mBottomFilterFragment) {
            mTextFilter.setSelected(!hidden);
        } else if (fragment == mBottomEditPanelFragment) {
            mTextEdit.setSelected(!hidden);
        } else if (fragment == mBottomPasterFragment) {
            mTextSticker.setSelected(!hidden);
        }
    }

    /**
     * Only the value held when onViewCreated runs is passed on to the panels.
     */
    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FLAG_NONE, FLAG_FILTER, FLAG_EDIT, FLAG_STICKER})
    public @interface Flag {}

    /**
     * Runs the deferred panel switch for the fragment it weakly references, and does nothing once
     * that fragment has been collected.
     */
    public static class FragmentHandler extends Handler {

        public static final int SWITCHOVER_FRAGMENT = 100;

        public WeakReference<BottomMultipleBarFragment> mFragment;

        public FragmentHandler(BottomMultipleBarFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BottomMultipleBarFragment parent = mFragment.get();
            if (parent == null) {
                return;
            }

            if (msg.what == SWITCHOVER_FRAGMENT) {
                // Reads the flag when the message is handled, not when it was sent: setShowFlag(2)
                // followed by processing shows the sticker panel, while FLAG_NONE and unknown
                // values do nothing.
                switch (parent.mFlag) {
                    case FLAG_NONE:
                        break;
                    case FLAG_FILTER:
                        parent.showFilterFragment();
                        break;
                    case FLAG_STICKER:
                        parent.showStickerFragment();
                        break;
                    case FLAG_EDIT:
                        parent.showEditPanelFragment();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
