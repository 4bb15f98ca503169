/*
 * Runs use cases under a chosen thread mode and routes their results back to the caller's
 * callback. execute stores the request values on the use case and wraps the callback. Depending on
 * threadMode it then hands the run to the scheduler, posts it to the Android handler, runs it at
 * once, or does not run it. In the scheduler and handler modes, the wrapper sends every event
 * through the matching notify method, which defers to the scheduler. The immediate mode uses a
 * wrapper that calls the caller's callback directly. getInstance lazily creates one shared
 * instance backed by a thread-pool scheduler.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase;

import android.os.Handler;

public class UseCaseHandler {

    /**
     * Receives every success, error and status event that UiCallbackWrapper forwards, and also
     * runs the use case in mode 1.
     */
    public final UseCaseScheduler mUseCaseScheduler;

    public static  UseCaseHandler INSTANCE;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this object; mode 0 runs use cases on that thread.
     */
    public Handler handler = new Handler();

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        this.mUseCaseScheduler = useCaseScheduler;
    }

    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return INSTANCE;
    }

    /**
     * Values and callback are set before any run because the use case reads them while running.
     * Mode 1 runs on the scheduler, 0 posts to handler, and 3 runs synchronously. Mode 2 and any
     * other value only store the values and the wrapped callback without running.
     */
    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, int threadMode, UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, this));
        if(threadMode == 1){
            mUseCaseScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else if(threadMode == 0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else if(threadMode == 2){
            // mode 2 does not run the use case here
        } else if(threadMode == 3){
            // Replaces the wrapper set above, so in this synchronous mode events skip the
            // scheduler and reach the caller on the current thread.
            useCase.setUseCaseCallback(new NoUiCallbackWrapper<>(callback, this));
            useCase.run();
        }
    }
     /**
      * Private, yet callable from UiCallbackWrapper because that class is nested in this one.
      */
     private <V extends UseCase.ResponseValue> void notifyError(

            V response, UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.onError(response, callback);
    }


    public <V extends UseCase.ResponseValue> void notifyCancel(
            V response, UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyCancel(response, callback);
    }

    public <V extends UseCase.ResponseValue> void notifyPaused(
            V response, UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyPaused(response, callback);
    }

    public <V extends UseCase.ResponseValue> void notifyProgress(
            V response, UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyProgress(response, callback);
    }

    public <V extends UseCase.ResponseValue> void notifyResponse(

            final V response, final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyResponse(response, callback);
    }

    public <V extends UseCase.ResponseValue> void notifyWaiting(
            V response, UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyWaiting(response, callback);
    }

    /**
     * Forwards each of the six events to the notify method of the same kind, so how and where the
     * caller hears of them is up to the scheduler.
     */
    public static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        public final UseCase.UseCaseCallback<V> mCallback;
        public final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                 UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError(V response) {
            mUseCaseHandler.notifyError(response, mCallback);
        }

        @Override
        public void onCancel(V response) {
            mUseCaseHandler.notifyCancel(response, mCallback);
        }

        @Override
        public void onPaused(V response) {
            mUseCaseHandler.notifyPaused(response, mCallback);
        }

        @Override
        public void onProgress(V response) {
            mUseCaseHandler.notifyProgress(response, mCallback);
        }

        @Override
        public void onWaiting(V response) {
            mUseCaseHandler.notifyWaiting(response, mCallback);
        }
    }

    /**
     * Passes each event straight to the wrapped callback on whatever thread raised it; the handler
     * reference is stored but never read.
     */
    public static final class NoUiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        public final UseCase.UseCaseCallback<V> mCallback;
        public final UseCaseHandler mUseCaseHandler;

        public NoUiCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                   UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mCallback.onSuccess(response);
        }

        @Override
        public void onError(V response) {
            mCallback.onError(response);
        }

        @Override
        public void onCancel(V response) {
            mCallback.onCancel(response);
        }


        @Override
        public void onPaused(V response) {
            mCallback.onPaused(response);
        }

        @Override
        public void onProgress(V response) {
            mCallback.onProgress(response);
        }

        @Override
        public void onWaiting(V response) {
            mCallback.onWaiting(response);
        }
    }
}
