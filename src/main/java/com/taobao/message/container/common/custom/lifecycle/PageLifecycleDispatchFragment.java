/*
 * Turns Android Fragment callbacks into PageLifecycle values by adding a view-less fragment under
 * the tag "LDFragment" to a FragmentManager. Each overridden callback calls super first and then
 * dispatches its step through one PageLifecycleDispatcher, which feeds both plain listeners and Rx
 * consumers. The other public methods only delegate to that dispatcher.
 */
package com.taobao.message.container.common.custom.lifecycle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

public class PageLifecycleDispatchFragment extends Fragment {
    public PageLifecycleDispatcher mDispatcher = new PageLifecycleDispatcher();
    public static PageLifecycleDispatchFragment attach(FragmentManager fragmentManager) {
        // Looking the fragment up by TAG keeps one instance per FragmentManager, so once the add
        // has executed, later calls return that same fragment instead of creating another.
        PageLifecycleDispatchFragment fragment = (PageLifecycleDispatchFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PageLifecycleDispatchFragment();
            try {
                // An IllegalStateException from the commit is ignored and the new fragment is
                // returned anyway, even though it was not added; it then receives no lifecycle
                // callbacks.
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }catch (java.lang.IllegalStateException s) {
            }
        }
        return fragment;
    }

    public void addListener(OnPageLifecycleEventListener listener) {
        mDispatcher.add(listener);
    }

    public Disposable addConsumer(Consumer<PageLifecycle> consumer) {
        return mDispatcher.add(consumer);
    }

    public void remove(OnPageLifecycleEventListener listener) {
        mDispatcher.remove(listener);
    }

    public void remove(Disposable disposable) {
        mDispatcher.remove(disposable);
    }

    public PageLifecycleDispatcher getDispatcher(){
        return mDispatcher;
    }

    public Observable<PageLifecycle> getObservable(){
        return mDispatcher.getObservable();
    }

    public void removeAll() {
        mDispatcher.removeAll();
    }

    public void dispatch(PageLifecycle step){
        mDispatcher.dispatch(step);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_ACTIVITY_CREATED);
    }

    @Override
    public void onStop() {
        super.onStop();
        mDispatcher.dispatch(PageLifecycle.PAGE_STOP);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDispatcher.dispatch(PageLifecycle.PAGE_SAVE_INSTANCE_STATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mDispatcher.dispatch(PageLifecycle.PAGE_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDispatcher.dispatch(PageLifecycle.PAGE_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDispatcher.dispatch(PageLifecycle.PAGE_PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDispatcher.dispatch(PageLifecycle.PAGE_DESTORY);
        // Clearing runs after the dispatch, so every listener and consumer still receives
        // PAGE_DESTORY before it is dropped.
        mDispatcher.removeAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets Fragment's private mChildFragmentManager field to null through reflection after
            // detaching. If the field is missing or cannot be accessed, the error is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }catch (NoSuchFieldException e) {
            throw  new RuntimeException(e);
        }catch (IllegalAccessException e1) {
            throw new RuntimeException(e1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PAGE_READY depends on a view being created, so a fragment added without a view, as
        // attach adds it, never emits this step.
        mDispatcher.dispatch(PageLifecycle.PAGE_READY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_CREATE);
    }

    public static final String TAG = "LDFragment";
}
