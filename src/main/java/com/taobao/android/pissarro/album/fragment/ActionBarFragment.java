/*
 * Installs the layout's toolbar as the host activity's support action bar once the view exists,
 * styles it gray with a small elevation, and keeps the toolbar and action bar in fields for
 * subclasses. Hiding and showing slide the toolbar with a view animation instead of changing its
 * visibility.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.util.Utils;

/**
 * Fragment which has support action bar.
 */
public abstract class ActionBarFragment extends BaseFragment {

    public Toolbar mToolbar;

    public ActionBar mActionBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has inflated the layout, so the toolbar view can be found;
        // subclasses that call super first can use getActionBar() afterwards.
        setupActionBar(view);
    }

    private void setupActionBar(View view) {
        mToolbar = view.findViewById(getToolbarResId());
        // Set title colors
        int color = getResources().getColor(R.color.pissarro_gray);
        mToolbar.setTitleTextColor(color);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity, or this cast fails.
        activity.setSupportActionBar(mToolbar);

        mActionBar = activity.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        ViewCompat.setElevation(mToolbar, 2);

        // Change the home indicator color
        Drawable drawable = mToolbar.getNavigationIcon();
        if (drawable != null) {
            color = getResources().getColor(R.color.pissarro_gray);
            // SRC_ATOP tints only the icon's drawn pixels, so the arrow keeps its shape but takes
            // the gray title color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Get the support action bar.
     *
     * @return Support action bar
     */
    public ActionBar getActionBar() {
        return mActionBar;
    }

    /**
     * Get toolbar in layout.
     *
     * @return Toolbar
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public int getToolbarResId() {
        return R.id.toolbar;
    }

    /**
     * Hide actionbar.
     */
    public void hideActionBar() {
        // Moves the toolbar up by its height plus the status bar, e.g. 168 + 72 gives -240, so it
        // ends fully above the screen top.
        mToolbar.animate().translationY(-(mToolbar.getHeight() +
                Utils.getStatusBarHeight(getContext()))).start();
    }

    /**
     * Show actionbar.
     */
    public void showActionBar() {
        mToolbar.animate().translationY(0).start();
    }
}
