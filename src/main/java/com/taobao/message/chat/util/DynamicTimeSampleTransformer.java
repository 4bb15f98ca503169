/*
 * Throttles a stream in windows. The first value after a quiet period passes through at once and
 * opens a window. Values arriving while the window is open overwrite one another, and when the
 * window's timer fires only the latest is emitted and a new window opens behind it. If nothing
 * arrived during a window, it closes and the next value again passes immediately. Window length
 * comes from getTimeSpan, which is read again for each window. Window state lives on the
 * transformer instance and is guarded by locking on it. On completion or error any held value is
 * flushed before the terminal signal.
 */
package com.taobao.message.chat.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 消息接收开窗体，一个开窗体期间只取一份数据
 */
public class DynamicTimeSampleTransformer<T> implements ObservableTransformer<T,T> {

    /**
     * 异步缓冲时间
     */
    public long mDefaultTimeSpan;
    /**
     * 异步缓冲时间计算function
     */
    public Function<Void,Long> mTimeFunc = null;
    /**
     * 当前Buffer(开窗体内)下的要发布的数据
     */
    public volatile T mNextObject;
    /**
     * 当前是否处于开窗期间
     */
    public volatile boolean mWindowOpen = false;

    public DynamicTimeSampleTransformer(long timeSpan) {
        this.mDefaultTimeSpan = timeSpan;
    }

    /**
     * The second argument is the fallback span, used when the function throws.
     */
    public DynamicTimeSampleTransformer(Function<Void,Long> timeFunc,long recent){
        this.mTimeFunc = timeFunc;
        this.mDefaultTimeSpan = recent;
    }



    @Override
    public ObservableSource<T> apply(final Observable<T> upstream) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                upstream.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        emitter.setDisposable(d);

                    }

                    @Override
                    public void onNext(T o) {
                        // Lock on the transformer itself because timer callbacks run on a
                        // scheduler thread and touch the same fields as onNext.
                        synchronized (DynamicTimeSampleTransformer.this){
                            //开窗口期间只取一份数据
                            if(mWindowOpen){
                                mNextObject = o;
                            }else{
                                // Opening a window drops any stale pending value, so only values
                                // that arrive after this one can be held for the timer's flush.
                                mNextObject = null;
                                mWindowOpen = true;
                                //新开窗口，并将数据提交
                                Observable.timer(getTimeSpan(), TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        postNextDataAndNewBuffer();
                                    }
                                });
                                emitter.onNext(o);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Flush the held value first so the last sample is not lost when the
                        // source terminates.
                        postNextData();
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        postNextData();
                        emitter.onComplete();
                    }

                    private void postNextData(){
                        synchronized (DynamicTimeSampleTransformer.this){
                            // Once the subscriber has disposed, nothing is sent and the window
                            // state is left as it was.
                            if(!emitter.isDisposed()) {
                                //只发送最后一份数据
                                if(mNextObject != null) {
                                    emitter.onNext(mNextObject);
                                }
                                //关闭当前窗口
                                mNextObject = null;
                                mWindowOpen = false;
                            }
                        }
                    }

                    // Timer callback at the end of a window. With a 500 ms span and values at 0,
                    // 100 and 300 ms: the 0 ms value is emitted at once, the 300 ms value replaces
                    // the 100 ms one and is emitted at 500 ms, and a new window runs until 1000
                    // ms. If nothing arrives in that window, it closes and the next value passes
                    // immediately.
                    private void postNextDataAndNewBuffer(){
                        synchronized (DynamicTimeSampleTransformer.this){
                            if(!emitter.isDisposed()) {
                                //只发送最后一份数据
                                if(mNextObject != null) {
                                    //新开窗口，并将数据提交
                                    Observable.timer(getTimeSpan(), TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            postNextDataAndNewBuffer();
                                        }
                                    });
                                    System.out.println("open new Window");
                                    emitter.onNext(mNextObject);
                                    mNextObject = null;
                                    mWindowOpen = true;
                                }else{
                                    //关闭当前窗口
                                    mNextObject = null;
                                    mWindowOpen = false;
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Returns the window length in milliseconds. This is the function's result when one is set,
     * otherwise the default; if the function throws, the default is kept. Any result below 100 is
     * raised to 100, so a span of 20 becomes 100.
     */
    public long getTimeSpan(){
        long result = mDefaultTimeSpan;
        if(mTimeFunc != null){
            try {
                result = mTimeFunc.apply(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(result < 100){
            result = 100;
        }
        return result;
    }
}
