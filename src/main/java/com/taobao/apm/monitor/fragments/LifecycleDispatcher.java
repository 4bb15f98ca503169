/*
 * Fans each fragment lifecycle event out to a process-wide list of listeners held by the single
 * shared instance returned from get(). Every on* method copies the list under its lock, logs the
 * fragment's simple class name at debug level when the fragment is non-null, then calls the same
 * method on each listener in registration order. Each call is wrapped so that a Throwable is
 * caught and logged, which keeps one failing listener from stopping the rest or reaching the
 * caller. Fragment listeners are added and removed through the instance methods or the static
 * forwarders. Activity listeners instead go straight to the Application, wrapped in
 * ActivityLifecycleCallbacksWrapper, and never enter this list.
 */
package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.apm.monitor.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public class LifecycleDispatcher implements FragmentLifecycleCallbacks {
    /**
     * Tag for every debug and error log line written by the dispatch methods.
     */
    public static final String TAG = LifecycleDispatcher.class.getSimpleName();
    /**
     * Registered fragment listeners in registration order; the list doubles as the lock that every
     * read and write in this class takes. Duplicates are allowed, so a listener added twice is
     * called twice per event.
     */
    public final ArrayList<FragmentLifecycleCallbacks> mFragmentCallbackList
            = new ArrayList<FragmentLifecycleCallbacks>();
    /**
     * Eagerly created shared instance; get() and the static register and unregister forwarders all
     * reach the listener list through it.
     */
    public final static LifecycleDispatcher sLifecycleDispatcher = new LifecycleDispatcher();

    public static LifecycleDispatcher get() {
        return sLifecycleDispatcher;
    }

    /**
     * Returns a copy of the listener list taken while holding its lock, or null when no listener
     * is registered, so callers must null-check. Iterating the copy outside the lock lets a
     * listener register or unregister during dispatch without a ConcurrentModificationException,
     * and other threads are not blocked while callbacks run. Such a change takes effect from the
     * next event.
     */
    private FragmentLifecycleCallbacks[] getFragmentCallbackArray() {
        synchronized (mFragmentCallbackList) {
            FragmentLifecycleCallbacks[] callbacks = null;
            if (mFragmentCallbackList.size() > 0) {
                callbacks = new FragmentLifecycleCallbacks[mFragmentCallbackList.size()];
                mFragmentCallbackList.toArray(callbacks);
            }
            return callbacks;
        }
    }

    /**
     * Wraps the compat callback and hands it to the Application, so activity events come from the
     * platform rather than from this dispatcher.
     */
    public static void registerActivityLifecycleCallbacks(Application app, ActivityLifecycleCallbacksCompat callback) {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(callback));
    }

    public static void unregisterActivityLifecycleCallbacks(Application app, ActivityLifecycleCallbacksCompat callback) {
        app.unregisterActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(callback));
    }

    /**
     * Static forwarder that adds the listener to the shared instance's list.
     */
    public static void registerFragmentLifecycleCallbacks(Application app, FragmentLifecycleCallbacks callback) {
        LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(callback);
    }

    public static void unregisterFragmentLifecycleCallbacks(Application app, FragmentLifecycleCallbacks callback) {
        LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(callback);
    }

    /**
     * Pattern shared by every dispatch method below: take a snapshot, write an optional debug
     * line, then call each listener in turn.
     */
    @Override
    public void onFragmentAttach(Fragment fragment, Activity activity) {
        // The snapshot is taken before logging; a null result means there is no listener to
        // notify.
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        // A null fragment is still forwarded to listeners; only the log line is skipped.
        if (fragment != null) {
            Log.d(TAG, "onAttach: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                // Catching Throwable per listener keeps later listeners running and keeps listener
                // errors out of the fragment lifecycle; the error is logged under this method's
                // name.
                try {
                    callback.onFragmentAttach(fragment, activity);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentAttach", t);
                }
            }
        }
    }


    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onCreated: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentCreated(fragment, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentCreated", t);
                }
            }
        }
    }


    /**
     * The inflater, container and saved state go to each listener unchanged; since this method
     * returns nothing, no listener can supply the fragment's view here.
     */
    @Override
    public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onCreateView: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentCreateView(fragment, inflater, container, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentCreateView", t);
                }
            }
        }
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onViewCreated: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentViewCreated(fragment, view, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentViewCreated", t);
                }
            }
        }
    }


    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onCreated: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentActivityCreated(fragment, savedInstanceState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentActivityCreated", t);
                }
            }
        }
    }


    @Override
    public void onFragmentResumed(Fragment fragment) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onResumed: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentResumed(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentResumed", t);
                }
            }
        }
    }


    @Override
    public void onFragmentPaused(Fragment fragment) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onPaused: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentPaused(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentPaused", t);
                }
            }
        }
    }


    @Override
    public void onFragmentStopped(Fragment fragment) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onStopped: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentStopped(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentStopped", t);
                }
            }
        }
    }


    /**
     * Listeners all receive the same outState bundle in turn, so anything one writes into it is
     * visible to the listeners after it.
     */
    @Override
    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onSaveInstanceState: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentSaveInstanceState(fragment, outState);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentSaveInstanceState", t);
                }
            }
        }
    }


    @Override
    public void onFragmentStarted(Fragment fragment) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onStarted: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentStarted(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentStarted", t);
                }
            }
        }
    }


    @Override
    public void onFragmentDestroyed(Fragment fragment) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onDestroyed: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentDestroyed(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentDestroyed", t);
                }
            }
        }
    }


    @Override
    public void onFragmentDetach(Fragment fragment) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (fragment != null) {
            Log.d(TAG, "onDetach: " + fragment.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onFragmentDetach(fragment);
                } catch (Throwable t) {
                    Log.e(TAG, "onFragmentDetach", t);
                }
            }
        }
    }


    /**
     * Unlike the fragment events, this writes no debug line; it only passes the activity, prefix,
     * descriptor, writer and arguments on to each listener.
     */
    @Override
    public void onActivityDump(Activity activity, String innerPrefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        final FragmentLifecycleCallbacks[] callbacks = getFragmentCallbackArray();
        if (callbacks != null) {
            for (FragmentLifecycleCallbacks callback : callbacks) {
                try {
                    callback.onActivityDump(activity, innerPrefix, fd, writer, args);
                } catch (Throwable t) {
                    Log.e(TAG, "onActivityDump", t);
                }
            }
        }
    }

    /**
     * Appends under the list lock without a duplicate check; the new listener is seen from the
     * next snapshot on.
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        synchronized (mFragmentCallbackList) {
            mFragmentCallbackList.add(callback);
        }
    }

    /**
     * Removes the first entry equal to the callback under the lock. An unknown callback is
     * ignored, and a listener registered twice needs two calls to remove it.
     */
    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        synchronized (mFragmentCallbackList) {
            mFragmentCallbackList.remove(callback);
        }
    }
}
