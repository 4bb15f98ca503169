/*
 * Shows the recent-image popup. createView inflates it once. render loads the state's image and,
 * only after a successful load, fades the popup in and schedules an automatic hide 30 seconds
 * later. Clicking the popup or either of its children dispatches EVENT_RECENT_IMAGE_CLICK with the
 * rendered path, which the presenter handles. Hiding goes through a fade-out posted to the UI
 * thread. The hide listener sets a flag that stops a second fade-out from starting while one is
 * running. A completed fade-out leaves the popup GONE with its image URL reset.
 */
package com.taobao.message.chat.component.recentimage.view;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 最近图片入口
 */
public class RecentImageView extends AbRecentImageView implements View.OnClickListener {

    /**
     * Milliseconds between a successful image load and render's scheduled hide.
     */
    public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 30000;

    public ViewGroup mView;
    public TUrlImageView mPopupPhotoPic;
    public TextView popupPhotoText;
    /**
     * Set by render and read by onClick; while it is null, clicks are ignored.
     */
    public RecentImageViewContract.State currentState;
    /**
     * True from the start of a fade-out until that fade-out ends or is cancelled.
     */
    public boolean hidingPopupPhotoWindow;
    public Activity mContext;


    public RecentImageView() {
    }

    @Override
    public void hidePopupPhotoWindow() {
        // Posting to the UI handler lets this be called from any thread, including the presenter's
        // send path. The guard skips the call when the popup was never created, is not visible, or
        // is already fading out. That makes a hide from the timer harmless after a hide from
        // sending.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null
                    && mView.getVisibility() == View.VISIBLE
                    && !hidingPopupPhotoWindow) {
                    mView.animate()
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(hidePopupWindowAnimator);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(currentState == null){
            return;
        }
        // The presenter's handleEvent matches on this exact name and reads the path from strArg0.
        BubbleEvent event = new BubbleEvent("EVENT_RECENT_IMAGE_CLICK");
        event.strArg0 = currentState.imagePath;
        dispatch(event);
    }

    @Override
    public View createView(@NonNull final RuntimeContext runtimeContext, @NonNull final ViewGroup container) {
        // Returns the view built on an earlier call, so the popup is inflated only once per
        // instance. The container is not used as the parent when inflating.
        if(mView != null){
            return mView;
        }
        this.mContext = runtimeContext.getContext();
        mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mp_chat_fast_send_photo_window, null);
        mPopupPhotoPic = mView.findViewById(R.id.popup_photo_pic);
        popupPhotoText = mView.findViewById(R.id.popup_photo_text);
        // All three targets share onClick, so a tap anywhere on the popup sends the image.
        mView.setOnClickListener(this);
        mPopupPhotoPic.setOnClickListener(this);
        popupPhotoText.setOnClickListener(this);
        return mView;
    }

    @Override
    public void render(final View view,@NonNull final RecentImageViewContract.State state) {
        // State that arrives before createView is dropped, and currentState is not updated.
        if(mView == null){
            return;
        }
        currentState = state;
        String imagePath = state.imagePath;
        // The fade-in is tied to the image loader's success callback, so a path that fails to load
        // never shows the popup.
        mPopupPhotoPic.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent successEvent) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.animate()
                            .alpha(1.0f)
                            .setDuration(300)
                            .setListener(showPopupWindowAnimator);
                        // Every successful load schedules its own hide 30000 ms later. The hide
                        // runs through the same guard in hidePopupPhotoWindow as any other hide.
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hidePopupPhotoWindow();
                            }
                        }, HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS);
                    }
                });
                return false;
            }
        });
        mPopupPhotoPic.enableSizeInLayoutParams(true);
        mPopupPhotoPic.setImageUrl(imagePath);

    }

    /**
     * Listener for the fade-in. When the animation starts, it makes the view visible at alpha 0,
     * so the animation to alpha 1 begins from fully transparent.
     */
    public class ShowPopupWindowAnimator implements Animator.AnimatorListener {

        private ShowPopupWindowAnimator() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
                mView.setVisibility(View.VISIBLE);
                mView.setAlpha(0.0f);

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Listener for the fade-out; it owns the hidingPopupPhotoWindow flag that hidePopupPhotoWindow
     * checks.
     */
    public class HidePopupWindowAnimator implements Animator.AnimatorListener {

        private HidePopupWindowAnimator() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
                hidingPopupPhotoWindow = true;
                mView.setAlpha(1.0f);

        }

        @Override
        public void onAnimationEnd(Animator animation) {

                // Clearing the flag, resetting the image and setting GONE leave a hidden popup
                // that the fade-in listener can reveal again on the next successful render.
                hidingPopupPhotoWindow = false;
                mPopupPhotoPic.setImageUrl("");
                mView.setVisibility(View.GONE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

                // A cancelled fade-out clears the flag so a later hide can start, but it does not
                // change the view's visibility.
                hidingPopupPhotoWindow = false;
                mPopupPhotoPic.setImageUrl("");

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Created when the view object is constructed, so render and hidePopupPhotoWindow reuse one
     * listener of each kind.
     */
    public Animator.AnimatorListener showPopupWindowAnimator = new ShowPopupWindowAnimator();

    public Animator.AnimatorListener hidePopupWindowAnimator = new HidePopupWindowAnimator();
}
