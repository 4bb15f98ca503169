package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Receives the fragment lifecycle events that LifecycleDispatcher fans out.
 */
public interface FragmentLifecycleCallbacks {
    void onFragmentAttach(Fragment fragment, Activity activity);

    void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState);

    void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentResumed(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentSaveInstanceState(Fragment fragment, Bundle outState);

    void onFragmentStarted(Fragment fragment);

    void onFragmentDestroyed(Fragment fragment);

    void onFragmentDetach(Fragment fragment);

    void onActivityDump(Activity activity, String innerPrefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
