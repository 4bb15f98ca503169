/*
 * Base for animations that build their work into one shared AnimatorSet. Subclasses fill the set
 * in prepare, which setTarget calls right after reset. The duration, delay and interpolator
 * setters only store values, and start copies them onto the set before starting it, so callers set
 * a target, tune timing, then call animate or start. getEaseAnimateProxy exposes the same set for
 * combining with other animators.
 */
package com.taobao.message.zhouyi.databinding.anim.ease.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * BaseEaseAnimate 动画基类
 *
 */
@TargetApi(11)
public abstract class BaseEaseAnimate {
    /**
     * 动画集合
     */
    public AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * 默认动画时间
     */
    public long mDuration = DURATION;
    /**
     * 延迟执行时间
     */
    public long mDelay = 0;
    /**
     * 插值器
     */
    public Interpolator mInterpolator;
    /**
     * 默认时长，如果希望时长改变，使用setDuration()进行设置
     */
    public static final long DURATION = 800;
    /**
     * 给动画集合动画添加监听器
     *
     * @param listener
     *            监听器，调用Animator.addListener()实现
     */
    public BaseEaseAnimate addAnimatorListener(Animator.AnimatorListener listener) {
        // Listeners go on the set, so they report the whole group's start and end rather than
        // single child animators.
        mAnimatorSet.addListener(listener);
        return this;
    }

    /**
     * 启动动画
     *
     */
    public void animate() {
        start();
    }

    /**
     * 取消动画
     */
    public void cancel() {
        mAnimatorSet.cancel();
    }

    /**
     * 获取动画时长
     *
     * @return 时长
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * 获取animatorSet用于组合其他动画
     *
     * @return AnimatorSet
     */
    public AnimatorSet getEaseAnimateProxy() {
        return mAnimatorSet;
    }

    /**
     * 获取延迟提交时长
     *
     * @return 时长
     */
    public long getStartDelay() {
        // Reads the set, not mDelay, so a value given to setStartDelay shows here only after start
        // has applied it.
        return mAnimatorSet.getStartDelay();
    }

    /**
     * 判断是否在运行
     *
     * @return true运行中 false非运行状态
     */
    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    /**
     * 判断是否执行开始动画
     *
     * @return
     */
    public boolean isStarted() {
        // AnimatorSet.isStarted exists from API 14; older releases fall back to isRunning, which
        // stays false during the start delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mAnimatorSet.isStarted();
        }
        return mAnimatorSet.isRunning();
    }

    /**
     * 移除所有的监听器
     */
    public void removeAllListener() {
        mAnimatorSet.removeAllListeners();
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.removeListener(listener);
    }

    /**
     * 可扩展，用于设置额外参数
     */
    public void reset(View target)
    {

    }

    /**
     * 补间动画创建函数
     */
    public abstract void prepare(View target);

    /**
     * 设置动画时长
     *
     * @param duration
     *            时长
     * @return 当前类
     */
    public BaseEaseAnimate setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * 设置插值器
     *
     * @param interpolator
     *            插值器
     * @return 当前类
     */
    public BaseEaseAnimate setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    /**
     * 设置延迟执行时间
     *
     * @param startDelay
     *            时长
     * @return 当前类
     */
    public BaseEaseAnimate setStartDelay(long startDelay) {
        mDelay = startDelay;
        return this;
    }

    /**
     * 设置目标对象
     *
     * @param target
     *            View，目标对象
     * @return 当前类
     */
    public BaseEaseAnimate setTarget(View target) {
        // reset runs before prepare so a subclass can adjust per-target parameters before its
        // animators are built.
        reset(target);
        prepare(target);
        return this;
    }

    /**
     * 提交动画
     */
    public void start() {
        // A null interpolator leaves whatever interpolator the set already uses.
        if (mInterpolator != null) {
            mAnimatorSet.setInterpolator(mInterpolator);
        }
        // Negative delays clamp to 0 and non-positive durations fall back to DURATION, and the
        // clamped values are written back: setDuration(0) then start runs for 800 ms, and
        // getDuration then returns 800.
        if (mDelay <= 0) {
            mDelay = 0;
        }
        mAnimatorSet.setStartDelay(mDelay);
        if (mDuration <= 0) {
            mDuration = DURATION;
        }
        // Setting duration on the set applies it to every child animation, overriding durations
        // chosen in prepare.
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }
}
