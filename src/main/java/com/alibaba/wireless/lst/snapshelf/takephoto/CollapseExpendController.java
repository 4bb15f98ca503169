/*
 * Switches a photo strip between an expanded layout and a collapsed layout using 500 ms slide
 * animations, and reports each switch to the tracker. All pending auto-collapse runnables sit in
 * the one shared handler. expand and touches on the scroll view schedule a collapse 8000 ms later,
 * but only when the child counter reports at least two valid children. collapse clears every
 * pending runnable. bindClicks must be called before the buttons or the scroll-view touch listener
 * do anything.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.alibaba.wireless.lst.snapshelf.R;

import app.meldenix.callback.ChildCounter;
import app.meldenix.tracking.MeldeNixTrackerFactory;

public class CollapseExpendController implements View.OnClickListener {
    public enum CollapseState{
        COLLAPSE_STATE,//收起状态
        EXPEND_STATE//展开状态
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so the delayed collapse runs
     * on that thread.
     */
    public Handler handler = new Handler();
    public ViewGroup expandLayout;
    public ViewGroup collapseLayout;
    /**
     * Taken from the constructor without changing any view visibility, so the caller must make the
     * layouts match it.
     */
    public CollapseState state;
    public Context context;
    public HorizontalScrollView scrollView;
    public ChildCounter childProvider;

    public CollapseExpendController(ChildCounter provider, HorizontalScrollView scrollView , ViewGroup expandLayout, ViewGroup collapseLayout, Context context, CollapseState state){
        this.expandLayout = expandLayout;
        this.collapseLayout = collapseLayout;
        this.state = state;
        this.context = context;
        this.scrollView = scrollView;
        this.childProvider = provider;
    }

    /**
     * The expand layout is made visible before the animation starts so the slide-in can be seen.
     * The state must be EXPEND_STATE before scheduleAutoCollapse runs, because that method does
     * nothing in any other state.
     */
    public final void expand(){
        this.expandLayout.setVisibility(View.VISIBLE);
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.right_to_left);
        translateAnimation.setDuration(500);
        expandLayout.startAnimation(translateAnimation);
        this.state = CollapseState.EXPEND_STATE;
        this.collapseLayout.setVisibility(View.GONE);

        scheduleAutoCollapse();

        MeldeNixTrackerFactory.create(context).trackExpend();
    }

    public void bindClicks(){
        this.expandLayout.findViewById(R.id.snap_shelf_expand_collapse).setOnClickListener(this);
        this.collapseLayout.findViewById(R.id.snap_shelf_collapse_expand).setOnClickListener(this);
        bindTouch();
    }

    //用户触摸滚动区域时，重新计时自动收起
    public final void bindTouch(){
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing first leaves only the new timer pending. Returning false lets the
                // scroll view still handle the touch and scroll.
                handler.removeCallbacksAndMessages(null);

                scheduleAutoCollapse();

                return false;
            }
        });
    }

    /**
     * Stops pending collapses but leaves state and visibility as they are.
     */
    public void cancelAutoCollapse(){
        if(this.handler != null){
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unlike the touch listener, this does not clear callbacks first, so any collapse already
     * pending still runs at its original time.
     */
    public void resetAutoCollapse(){
        scheduleAutoCollapse();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.snap_shelf_collapse_expand){//展开按钮
            expand();
        }

        if(v.getId()==R.id.snap_shelf_expand_collapse){//收起按钮
            collapse();
        }
    }

    /**
     * Example: with 1 valid child nothing is posted; with 2 children while expanded, collapse runs
     * 8000 ms later unless the handler is cleared first. The runnable checks state again when it
     * fires.
     */
    public final void scheduleAutoCollapse() {
        if(childProvider.getTotalValidChild() >= 2 && state == CollapseState.EXPEND_STATE){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(state == CollapseState.EXPEND_STATE){
                        collapse();
                    }
                }
            }, 8000);
        }
    }

    public final void collapse(){
        // State and handler are reset before the animation, so a pending auto-collapse cannot call
        // collapse a second time during the slide.
        this.state = CollapseState.COLLAPSE_STATE;
        this.handler.removeCallbacksAndMessages(null);

        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.left_to_right);
        translateAnimation.setDuration(500);
        expandLayout.startAnimation(translateAnimation);

        MeldeNixTrackerFactory.create(context).trackCollapse();

        // The listener is attached after startAnimation and still receives the end event, because
        // the animation runs on later frames.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collapseLayout.setVisibility(View.VISIBLE);
                // Shows the current count of valid children on the collapsed button. The expand
                // layout becomes INVISIBLE, which keeps its layout space, rather than GONE.
                TextView text = (TextView) collapseLayout.findViewById(R.id.collapse_img_num);
                text.setText(String.valueOf(childProvider.getTotalValidChild()));
                state = CollapseState.COLLAPSE_STATE;
                expandLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
