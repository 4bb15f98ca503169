/*
 * Plays a ripple animation over four circle views inflated from a layout. Two circles grow once to
 * a large scale, and two others keep growing slightly while fading out. The animators are built
 * once at construction and kept in public fields. startAnimation sets their timing and starts
 * them, and stopAnimation cancels every one and hides all four circles. Circle 1 is shown
 * directly, and the others are shown from start listeners, so each appears only when its own
 * animation begins.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.wireless.lst.page.search.R;

public class SearchFloatView extends RelativeLayout {


    /**
     * 四个外层放大并消失的动画view
     */
    public SuperCircleView circleView1, circleView2, circleView3, circleView4;
    /**
     * 外层透明放大消失的动画
     */
    public ObjectAnimator circle1ScaleX;
    public ObjectAnimator circle1ScaleY;
    public ObjectAnimator circle2ScaleX;
    public ObjectAnimator circle2ScaleY;
    public ObjectAnimator circle3ScaleX;
    public ObjectAnimator circle3ScaleY;
    public ObjectAnimator circle3Alpha;
    public ObjectAnimator circle4ScaleX;
    public ObjectAnimator circle4ScaleY;
    public ObjectAnimator circle4Alpha;


    public SearchFloatView(Context context) {
        this(context, null);
    }

    public SearchFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because initViews looks up the circles by id among the
        // inflated children.
        inflate(context,R.layout.search_layout_speech_to_words,this);
        initViews();
    }

    /**
     * Only binds each animator to its view, property and value range. Durations, delays and repeat
     * settings are applied later, in startAnimation.
     */
    public final void initViews() {
        circleView1 = findViewById(R.id.superview1);
        circleView2 = findViewById(R.id.superview2);
        circleView3 = findViewById(R.id.superview3);
        circleView4 = findViewById(R.id.superview4);


        // Circles 1 and 2 grow tenfold and fourteenfold, so a circle drawn 80 px wide ends at 800
        // and 1120 px. Circles 3 and 4 grow only to 1.3 times while their alpha falls from 1 to 0.
        circle1ScaleX = ObjectAnimator.ofFloat(circleView1,"scaleX",1f,10f);
        circle1ScaleY = ObjectAnimator.ofFloat(circleView1,"scaleY",1f,10f);
        circle2ScaleX = ObjectAnimator.ofFloat(circleView2,"scaleX",1f,14f);
        circle2ScaleY = ObjectAnimator.ofFloat(circleView2,"scaleY",1f,14f);
        circle3ScaleX = ObjectAnimator.ofFloat(circleView3,"scaleX",1f,1.3f);
        circle3ScaleY = ObjectAnimator.ofFloat(circleView3,"scaleY",1f,1.3f);
        circle3Alpha = ObjectAnimator.ofFloat(circleView3,"alpha",1f,0f);
        circle4ScaleX = ObjectAnimator.ofFloat(circleView4,"scaleX",1f,1.3f);
        circle4ScaleY = ObjectAnimator.ofFloat(circleView4,"scaleY",1f,1.3f);
        circle4Alpha = ObjectAnimator.ofFloat(circleView4,"alpha",1f,0f);
    }


    public void startAnimation() {
        /**
         * circle1 先透明放大，
         */
        circle1ScaleX.setDuration(400);
        circle1ScaleY.setDuration(400);
        // Circle 1 is shown at once because its animators have no start delay.
        circleView1.setVisibility(VISIBLE);

        /**
         * circle2 延迟80
         */
        circle2ScaleX.setDuration(320).setStartDelay(80);
        circle2ScaleY.setDuration(320).setStartDelay(80);
        // The listener shows circle 2 only when its delayed animation actually begins, so it keeps
        // its previous visibility during the 80 ms wait.
        circle2ScaleX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                circleView2.setVisibility(VISIBLE);
            }
        });


        // Circle 1 runs from 0 to 400 ms and circle 2 from 80 to 400 ms, so both reach full size
        // together at 400 ms.
        circle1ScaleX.start();
        circle1ScaleY.start();
        circle2ScaleX.start();
        circle2ScaleY.start();


        /**
         * 透明放大的动画：延迟600ms执行放大的动画，同时 emmm，circleView3也延迟执行了放大 和透明动画
         */

        circle3ScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        // INFINITE with RESTART makes each cycle jump back to scale 1 and full opacity, which
        // gives a repeating pulse.
        circle3ScaleX.setRepeatMode(ObjectAnimator.RESTART);
        circle3ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        circle3ScaleY.setRepeatMode(ObjectAnimator.RESTART);
        circle3Alpha.setRepeatCount(ObjectAnimator.INFINITE);
        circle3Alpha.setRepeatMode(ObjectAnimator.RESTART);

        // The start delay applies only before the first cycle. Circle 3 first pulses at 600 ms and
        // then every 600 ms, and circle 4 trails it by 150 ms.
        circle3ScaleX.setDuration(600).setStartDelay(600);
        circle3ScaleY.setDuration(600).setStartDelay(600);
        circle3Alpha.setDuration(600).setStartDelay(600);

        /**
         * 透明放大的动画：延迟 750 再执行 放大的 透明的动画
         */
        circle4ScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        circle4ScaleX.setRepeatMode(ObjectAnimator.RESTART);
        circle4ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        circle4ScaleY.setRepeatMode(ObjectAnimator.RESTART);
        circle4Alpha.setRepeatCount(ObjectAnimator.INFINITE);
        circle4Alpha.setRepeatMode(ObjectAnimator.RESTART);

        circle4ScaleX.setDuration(600).setStartDelay(750);
        circle4ScaleY.setDuration(600).setStartDelay(750);
        circle4Alpha.setDuration(600).setStartDelay(750);

        circle3ScaleX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                circleView3.setVisibility(VISIBLE);
            }
        });

        circle4ScaleX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                circleView4.setVisibility(VISIBLE);
            }
        });


        // These repeating animators never end on their own; only stopAnimation ends them.
        circle3ScaleX.start();
        circle3ScaleY.start();
        circle3Alpha.start();
        circle4ScaleX.start();
        circle4ScaleY.start();
        circle4Alpha.start();


    }


    /**
     * Cancel stops each animator at its current value without jumping to the end value. Hiding the
     * four circles afterwards conceals that mid-animation state.
     */
    public void stopAnimation() {
        circle1ScaleX.cancel();
        circle1ScaleY.cancel();
        circle2ScaleX.cancel();
        circle2ScaleY.cancel();
        circle3ScaleX.cancel();
        circle3ScaleY.cancel();
        circle3Alpha.cancel();
        circle4ScaleX.cancel();
        circle4ScaleY.cancel();
        circle4Alpha.cancel();

        circleView1.setVisibility(INVISIBLE);
        circleView2.setVisibility(INVISIBLE);
        circleView3.setVisibility(INVISIBLE);
        circleView4.setVisibility(INVISIBLE);
    }

}
