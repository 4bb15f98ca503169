// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.base.ui.BaseFragment): a sign-in page fragment that inflates
// getLayoutContent() and hands the view to initViews.
package com.ali.user.mobile.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public Activity mAttachedActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }

    public int getLayoutContent() {
        return 0;
    }

    public void initViews(View view) {
    }

    public String getPageName() {
        return null;
    }

    public boolean isActive() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }

    public ActionBar getSupportActionBar() {
        return mAttachedActivity instanceof AppCompatActivity
                ? ((AppCompatActivity) mAttachedActivity).getSupportActionBar() : null;
    }
}
