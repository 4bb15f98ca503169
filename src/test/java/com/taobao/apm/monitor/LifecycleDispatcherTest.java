package com.taobao.apm.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.apm.monitor.fragments.ActivityLifecycleCallbacksCompat;
import com.taobao.apm.monitor.fragments.FragmentLifecycleCallbacks;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The tab pages report their fragments to the shared dispatcher, which passes each step to every
 * registered callback; one that throws does not stop the others. Activity callbacks registered
 * through it can be taken off again with the same callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    private final List<FragmentLifecycleCallbacks> registered = new ArrayList<>();

    @After
    public void unregister() {
        for (FragmentLifecycleCallbacks callback : registered) {
            LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(callback);
        }
    }

    static class Recorder implements FragmentLifecycleCallbacks {
        final List<String> events = new ArrayList<>();
        final boolean fail;

        Recorder(boolean fail) {
            this.fail = fail;
        }

        private void on(String event) {
            events.add(event);
            if (fail) {
                throw new IllegalStateException(event);
            }
        }

        @Override public void onFragmentAttach(Fragment f, Activity a) { on("attach"); }
        @Override public void onFragmentCreated(Fragment f, Bundle b) { on("created"); }
        @Override public void onFragmentCreateView(Fragment f, LayoutInflater i, ViewGroup c, Bundle b) { on("createView"); }
        @Override public void onFragmentViewCreated(Fragment f, View v, Bundle b) { on("viewCreated"); }
        @Override public void onFragmentActivityCreated(Fragment f, Bundle b) { on("activityCreated"); }
        @Override public void onFragmentResumed(Fragment f) { on("resumed"); }
        @Override public void onFragmentPaused(Fragment f) { on("paused"); }
        @Override public void onFragmentStopped(Fragment f) { on("stopped"); }
        @Override public void onFragmentSaveInstanceState(Fragment f, Bundle b) { on("save"); }
        @Override public void onFragmentStarted(Fragment f) { on("started"); }
        @Override public void onFragmentDestroyed(Fragment f) { on("destroyed"); }
        @Override public void onFragmentDetach(Fragment f) { on("detach"); }
        @Override public void onActivityDump(Activity a, String p, FileDescriptor fd, PrintWriter w, String[] args) { on("dump"); }
    }

    @Test
    public void eachStepReachesEveryCallbackEvenAfterOneThrows() {
        Recorder failing = new Recorder(true);
        Recorder ok = new Recorder(false);
        registered.add(failing);
        registered.add(ok);
        Application app = RuntimeEnvironment.getApplication();
        LifecycleDispatcher.registerFragmentLifecycleCallbacks(app, failing);
        LifecycleDispatcher.registerFragmentLifecycleCallbacks(app, ok);

        Fragment fragment = new Fragment();
        LifecycleDispatcher.get().onFragmentResumed(fragment);
        LifecycleDispatcher.get().onFragmentPaused(fragment);
        assertEquals(List.of("resumed", "paused"), failing.events);
        assertEquals(List.of("resumed", "paused"), ok.events);

        LifecycleDispatcher.unregisterFragmentLifecycleCallbacks(app, ok);
        LifecycleDispatcher.get().onFragmentStopped(fragment);
        assertEquals(List.of("resumed", "paused"), ok.events);
    }

    @Test
    public void activityCallbacksComeOffWithTheSameCallback() {
        final List<String> events = new ArrayList<>();
        ActivityLifecycleCallbacksCompat callback = new ActivityLifecycleCallbacksCompat() {
            @Override public void onActivityCreated(Activity a, Bundle b) { events.add("created"); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        Application app = RuntimeEnvironment.getApplication();
        LifecycleDispatcher.registerActivityLifecycleCallbacks(app, callback);
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, events.size());

        LifecycleDispatcher.unregisterActivityLifecycleCallbacks(app, callback);
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, events.size());
    }
}
