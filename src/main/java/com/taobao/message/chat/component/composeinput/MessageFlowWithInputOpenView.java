/*
 * Builds the chat screen's root RelativeLayout: a message flow above a bottom-docked chat input,
 * two vertical header strips just above the input, and optional floating views. The root layout is
 * inflated asynchronously at construction, and createView inflates it synchronously if that has
 * not finished. addSubViews must run after createView, because it needs runtimeContext and mView.
 * Header views are kept as FloatViewHolder entries; each rebuild shows only the highest-priority
 * entries. influenceHeight picks the strip: the "below" strip pushes the message flow up, and the
 * "shield" strip is drawn over it.
 */
package com.taobao.message.chat.component.composeinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chat.FloatViewHolder;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息流与输入框呈现布局
 */

public class MessageFlowWithInputOpenView extends BaseReactView<BaseState> {

    /**
     * Set in createView. addSubViews and the lazy strip creation in updateChatInputHeader read it,
     * so it is null until createView runs.
     */
    public RuntimeContext runtimeContext;
    /**
     * The message flow is anchored ABOVE this strip, so any content here shrinks the flow from
     * below instead of covering it.
     */
    public LinearLayout chatInputHeaderBelowMessageFlow;
    /**
     * Has the same anchor as the below strip, above the chat input, but is added after the message
     * flow. It therefore draws over the flow without changing the flow's bounds.
     */
    public LinearLayout chatInputHeaderShieldMessageFlow;
    /**
     * Root container. It is assigned either by the async inflate callback or by the synchronous
     * fallback in createView, whichever happens first.
     */
    public RelativeLayout mView;
    public InputContract.IInput chatInputOpenComponent;
    public MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    public MPMessageMoreOptionsComponent messageMoreOptionsComponent;
    /**
     * Written in the async inflater's finish callback and read in createView; volatile makes that
     * write visible to whichever thread calls createView.
     */
    public volatile boolean preInflated;

    /**
     * Registered header views. addChatInputHeader and removeChatInputHeader replace this list with
     * a new one instead of editing it in place.
     */
    public List<FloatViewHolder> floatViewHolders = new CopyOnWriteArrayList<>();

    public MessageFlowWithInputOpenView(InputContract.IInput chatInput, MessageFlowContract.IMessageFlow messageFlow) {
        // Inflation starts before the component fields are set; the callback touches only mView
        // and preInflated.
        preInflate();
        this.chatInputOpenComponent = chatInput;
        this.messageFlowOpenComponent = messageFlow;
    }

    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup group) {
        this.runtimeContext = runtimeContext;
        // If async inflation has not finished, inflate now. When the late callback arrives, it
        // sees mView already set and only raises the flag.
        if (!preInflated) {
            if (Env.isDebug()) {
                MessageLog.e("WeiYuOpt", "MessageFlowWithInputOpenView preInflate not finished!");
            }
            mView = (RelativeLayout) LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.mp_message_flow_with_input_layout,
                    null);
        }
        return mView;
    }

    @Override
    public void render(View rootView, @Nullable BaseState data) {

    }

    @Override
    public void onSubscribe(Disposable dis) {

    }

    public void addSubViews() {
        // The order matters: the chat input gets its id first, the flow is then anchored above
        // that id, and the header step re-anchors the flow above the below strip.
        addChatInput(runtimeContext.getContext());
        addMessageFlow();
        addChatInputHeader(runtimeContext.getContext());
    }

    public void addAudioFloat(AudioFloatOpenComponent audioFloatOpenComponent) {
        // Nothing is added if the component has no view. The view is centered and added late, so
        // it draws over earlier children.
        if (audioFloatOpenComponent.getUIView() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(audioFloatOpenComponent.getUIView(), layoutParams);
    }

    public void addRecentImage(RecentImageComponent recentImageComponent) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits at the right edge just above the below strip. The 7 dp margin is converted to
        // pixels.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DisplayUtil.dip2px(7);
        if (recentImageComponent.getUIView() != null) {
            mView.addView(recentImageComponent.getUIView(), layoutParams);
        }
    }


    private void addChatInput(@NonNull Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View chatInputView = chatInputOpenComponent.getUIView();
        // The id lets the flow and both header strips anchor ABOVE the input.
        chatInputView.setId(R.id.chat_input_id);
        mView.addView(chatInputView, layoutParams);
    }

    private void addChatInputHeader(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        // With alignWithParent, RelativeLayout uses the parent edge when the anchor is GONE. So if
        // the input is hidden, the strip drops to the bottom of the parent.
        layoutParams.alignWithParent = true;
        chatInputHeaderBelowMessageFlow = new LinearLayout(context);
        chatInputHeaderBelowMessageFlow.setOrientation(LinearLayout.VERTICAL);
        chatInputHeaderBelowMessageFlow.setId(R.id.chat_input_header_below_msg_flow);
        chatInputHeaderBelowMessageFlow.setBackgroundColor(ContextCompat.getColor(context, R.color.mp_chat_input_bar_bg));
        mView.addView(chatInputHeaderBelowMessageFlow, layoutParams);

        // The cast assumes addMessageFlow already gave the flow RelativeLayout params. The flow is
        // re-anchored from the input to the below strip, so that strip's height pushes it up.
        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView().getLayoutParams();
        inputLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        inputLayoutParams.alignWithParent = true;
        messageFlowOpenComponent.getUIView().setLayoutParams(inputLayoutParams);


        RelativeLayout.LayoutParams layoutParamsForShieldMsgFlow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsForShieldMsgFlow.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        layoutParamsForShieldMsgFlow.alignWithParent = true;
        chatInputHeaderShieldMessageFlow = new LinearLayout(context);
        chatInputHeaderShieldMessageFlow.setOrientation(LinearLayout.VERTICAL);
        chatInputHeaderShieldMessageFlow.setId(R.id.chat_input_header_shield_msg_flow);
        chatInputHeaderShieldMessageFlow.setBackgroundColor(ContextCompat.getColor(context, R.color.mp_chat_input_bar_bg));
        mView.addView(chatInputHeaderShieldMessageFlow, layoutParamsForShieldMsgFlow);

        // Raises the input's z order so it draws over siblings that have no elevation.
        ViewCompat.setElevation(mView.findViewById(R.id.chat_input_id), 5);
    }

    private void addMessageFlow() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        layoutParams.alignWithParent = true;
        View messageFlowView = messageFlowOpenComponent.getUIView();
        messageFlowView.setId(R.id.chat_message_flow);
        mView.addView(messageFlowView, layoutParams);
    }

    public void addMessageMoreOptionMenu(MPMessageMoreOptionsComponent messageMoreOptionsComponent){
        this.messageMoreOptionsComponent = messageMoreOptionsComponent;
        // The menu has a fixed pixel height taken from a dimension resource and is docked at the
        // bottom.
        int height = messageMoreOptionsComponent.getRuntimeContext().getContext().getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_more_option_menu_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = messageMoreOptionsComponent.getViewImpl().getView();
        view.setId(R.id.mp_chat_msg_more_option_menu);
        // A view can have only one parent, so the menu is detached from any previous one before it
        // is added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mView.addView(view,layoutParams);
    }

    public void setChatInputVisibility(boolean show) {
        // Hides or shows the input and both strips together. GONE anchors count as missing, so
        // alignWithParent lets the flow extend to the parent bottom.
        chatInputOpenComponent.getUIView().setVisibility(show ? View.VISIBLE : View.GONE);
        chatInputHeaderBelowMessageFlow.setVisibility(show ? View.VISIBLE : View.GONE);
        chatInputHeaderShieldMessageFlow.setVisibility(show ? View.VISIBLE : View.GONE);

        // Showing restores the flow's anchor to the below strip, which replaces an anchor set by
        // setMessageMoreOptionMenuVisibility(true).
        if (show) {
            RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView().getLayoutParams();
            inputLayoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
            inputLayoutParams.alignWithParent = true;
            messageFlowOpenComponent.getUIView().setLayoutParams(inputLayoutParams);
        }
    }

    public void setMessageMoreOptionMenuVisibility(boolean show){
        // Requires addMessageMoreOptionMenu first, because both branches dereference
        // messageMoreOptionsComponent. Showing anchors the flow above the menu.
        if(show){
            RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView().getLayoutParams();
            inputLayoutParams.addRule(RelativeLayout.ABOVE, R.id.mp_chat_msg_more_option_menu);
            inputLayoutParams.alignWithParent = true;
            messageFlowOpenComponent.getUIView().setLayoutParams(inputLayoutParams);
        }
        messageMoreOptionsComponent.getViewImpl().getView().setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * @param influenceChatInputHeight 是否推着聊天输入框布局的输入框往上顶，
     *                                 是：顶着聊天内容，
     *                                 否：覆盖在聊天内容之上
     */
    public void addChatInputHeader(View view, boolean influenceChatInputHeight) {
        // Defaults: index 0 (top of the strip), DEFAULT priority, and no animation.
        addChatInputHeader(view, influenceChatInputHeight, 0, Priority.DEFAULT, false);
    }

    /**
     * 添加输入框顶部View，带动画
     */
    public void addChatInputHeaderWithAnimation(View view, boolean influenceChatInputHeight) {
        // Same defaults as the plain variant, but the rebuild uses the swap animation when both
        // strips end up with a header.
        addChatInputHeader(view, influenceChatInputHeight, 0, Priority.DEFAULT, true);
    }

    /**
     * A view already registered (by identity) is ignored. Otherwise the new list keeps every
     * holder except one with the same influenceHeight and priority, so each (strip, priority) pair
     * has at most one header and the newest replaces the old. Example: with A(true,1) and
     * B(false,1), adding C(true,1) gives [B, C]. A showIndex of -1 appends; any other value is
     * used as the child index.
     */
    public void addChatInputHeader(View view, boolean influenceChatInputHeight, int showIndex, int priority, boolean needAddAnimation) {
        if (view == null) {
            return;
        }
        if (floatViewHolders == null) {
            floatViewHolders = new ArrayList<>();
        }
        // Uses a one-element array because the lambda can capture only effectively final locals.
        final boolean[] hasAdd = {false};
        JAVA8.forEach(floatViewHolders, floatViewHolder -> {
            if (view == floatViewHolder.view) {
                hasAdd[0] = true;
            }
        });
        if (hasAdd[0]) {
            return;
        }
        // Detaches the view first so the later addView into a strip does not fail on a view that
        // still has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        List<FloatViewHolder> temp = new CopyOnWriteArrayList<>();
        JAVA8.forEach(floatViewHolders, floatViewHolder -> {
            if (floatViewHolder.influenceHeight != influenceChatInputHeight || floatViewHolder.priority != priority) {
                temp.add(floatViewHolder);
            }
        });
        FloatViewHolder floatViewHolder = new FloatViewHolder();
        floatViewHolder.view = view;
        floatViewHolder.influenceHeight = influenceChatInputHeight;
        floatViewHolder.showIndex = showIndex;
        floatViewHolder.priority = priority;
        temp.add(floatViewHolder);
        floatViewHolders = temp;
        // Announces the new holder under "event.input.holder.add" before the strips are rebuilt.
        dispatch(new BubbleEvent<FloatViewHolder>("event.input.holder.add", floatViewHolder));
        updateChatInputHeader(needAddAnimation);
    }

    public void removeChatInputHeader(View view, boolean changeHeight) {
        if (view == null) {
            return;
        }
        if (floatViewHolders == null) {
            floatViewHolders = new ArrayList<>();
        }
        // Drops every holder whose view is this exact instance, then rebuilds without animation.
        floatViewHolders = JAVA8.filter(floatViewHolders, (FloatViewHolder envoy) -> {
            return envoy.view != view;
        });
        updateChatInputHeader(false);
    }

    public List<FloatViewHolder> getInputHeaders() {
        // Returns the current list object. Add and remove swap in a new list, so a reference kept
        // by the caller goes stale.
        return floatViewHolders;
    }

    /**
     * 判断输入框上方是否已经存在某个插件
     *
     * @param inputHeaderName 插件名
     * @return true or false
     */
    public boolean containInputHeader(@NonNull String inputHeaderName) {
        for (FloatViewHolder floatViewHolder : floatViewHolders) {
            // Matches the name stored as the view's tag under key R.string.input_header_name.
            // Holders without a view are skipped.
            if (floatViewHolder.view != null && inputHeaderName.equals(floatViewHolder.view.getTag(R.string.input_header_name))) {
                return true;
            }
        }
        return false;
    }

    private void updateChatInputHeader(boolean needAddAnimation) {
        // Creates the strips lazily when they are missing and a context is available.
        if (chatInputHeaderBelowMessageFlow == null || chatInputHeaderShieldMessageFlow == null) {
            if (runtimeContext != null) {
                addChatInputHeader(runtimeContext.getContext());
            }
        }
        // Both strips are cleared and rebuilt from the holder list on each call.
        chatInputHeaderBelowMessageFlow.removeAllViews();
        chatInputHeaderShieldMessageFlow.removeAllViews();
        // Starting at 0 means LOW (0) headers show when nothing higher is present, and a priority
        // below 0 is never shown. Example: priorities [1, 2, 0, 2] give max 2 and show the two
        // priority-2 holders. Because of the add rule, that is at most one per strip.
        int maxPriority = 0;
        List<FloatViewHolder> showInputHeaders = new ArrayList<>();
        if (!CollectionUtil.isEmpty(floatViewHolders)) {
            for (FloatViewHolder floatViewHolder : floatViewHolders) {
                if (floatViewHolder.priority > maxPriority) {
                    maxPriority = floatViewHolder.priority;
                    showInputHeaders.clear();
                }
                if (floatViewHolder.priority == maxPriority) {
                    showInputHeaders.add(floatViewHolder);
                }
            }
        }

        if (!CollectionUtil.isEmpty(showInputHeaders)) {
            // Without animation, or when only one strip has a winner, the views are simply placed.
            if (!needAddAnimation) {
                addViewFromHolders(showInputHeaders);
            } else {
                FloatViewHolder influenceHeightViewHolder = null;
                FloatViewHolder shieldHeightViewHolder = null;
                for (FloatViewHolder floatViewHolder : showInputHeaders) {
                    if (floatViewHolder.influenceHeight) {
                        influenceHeightViewHolder = floatViewHolder;
                    } else {
                        shieldHeightViewHolder = floatViewHolder;
                    }
                }

                if (influenceHeightViewHolder != null && shieldHeightViewHolder != null) {
                    final FloatViewHolder finalShieldHeightViewHolder = shieldHeightViewHolder;
                    final FloatViewHolder finalInfluenceViewHolder = influenceHeightViewHolder;

                    // Swap sequence: the pushing header is placed and faded to 0.1 over 100 ms.
                    // When that ends, the overlay header is added and animated in once it has a
                    // real height.
                    chatInputHeaderBelowMessageFlow.addView(influenceHeightViewHolder.view,
                            influenceHeightViewHolder.showIndex == -1 ? chatInputHeaderBelowMessageFlow.getChildCount() : influenceHeightViewHolder.showIndex);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(influenceHeightViewHolder.view, "alpha",
                            1f, 0.1f).setDuration(100);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            View firstShowView = finalShieldHeightViewHolder.view;
                            chatInputHeaderShieldMessageFlow.addView(firstShowView, finalShieldHeightViewHolder.showIndex == -1 ?
                                    chatInputHeaderShieldMessageFlow.getChildCount() : finalShieldHeightViewHolder.showIndex);
                            firstShowView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                                    // A layout pass with zero height is waited out. The listener
                                    // is removed after the first positive height so the animation
                                    // runs only once.
                                    int height = firstShowView.getHeight();
                                    if (height > 0) {

                                        v.removeOnLayoutChangeListener(this);
                                        // The overlay strip starts offset by the height difference
                                        // and slides to 0 over 400 ms. Example: a 120 px overlay
                                        // and an 80 px pushing header start 40 px lower.
                                        ObjectAnimator.ofFloat(chatInputHeaderShieldMessageFlow,
                                                "translationY",
                                                height - finalInfluenceViewHolder.view.getHeight(), 0).setDuration(400).start();
                                        // Kept INVISIBLE until the delayed start so it does not
                                        // flash at its final position before sliding.
                                        firstShowView.setVisibility(View.INVISIBLE);
                                        // Slides up from its own height to 0 over 300 ms while
                                        // fading 0.1 to 1 over 100 ms, starting 100 ms later.
                                        ObjectAnimator yAnimator =
                                                ObjectAnimator.ofFloat(firstShowView, "translationY",
                                                        height,
                                                        0).setDuration(300);
                                        ObjectAnimator firstShowAnimator = ObjectAnimator.ofFloat(firstShowView, "alpha",
                                                0.1f, 1f).setDuration(100);
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.playTogether(yAnimator, firstShowAnimator);
                                        firstShowView.postDelayed(() -> {
                                            animatorSet.start();
                                            firstShowView.setVisibility(View.VISIBLE);
                                        }, 100);
                                        // The pushing header, faded at the start of the swap, is
                                        // restored to full opacity.
                                        finalInfluenceViewHolder.view.setAlpha(1f);
                                    }
                                }
                            });

                        }
                    });
                    animator.start();
                } else {
                    addViewFromHolders(showInputHeaders);
                }

            }
        }

    }

    private void addViewFromHolders(List<FloatViewHolder> floatViewHolders) {
        if (!CollectionUtil.isEmpty(floatViewHolders)) {
            for (FloatViewHolder floatViewHolder : floatViewHolders) {
                // influenceHeight selects the strip. A showIndex of -1 appends; any other index
                // must not exceed the strip's current child count.
                if (floatViewHolder.influenceHeight) {
                    chatInputHeaderBelowMessageFlow.addView(floatViewHolder.view, floatViewHolder.showIndex == -1 ? chatInputHeaderBelowMessageFlow.getChildCount() : floatViewHolder.showIndex);
                } else {
                    chatInputHeaderShieldMessageFlow.addView(floatViewHolder.view,
                            floatViewHolder.showIndex == -1 ? chatInputHeaderShieldMessageFlow.getChildCount() : floatViewHolder.showIndex);
                }
            }
        }
    }

    private void preInflate(){
        // Uses the application context with no parent. The result is cast to RelativeLayout in the
        // callback.
        MsgAsyncLayoutInflater asyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());
        asyncLayoutInflater.inflate(R.layout.mp_message_flow_with_input_layout, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // Keeps a view that createView already inflated synchronously, but sets the flag
                // either way.
                if(mView == null){
                    mView = (RelativeLayout)view;
                }
                preInflated = true;
                MessageLog.e("WeiYuOpt", "MessageFlowWithInputOpenView preInflated!");
            }
        });
    }


    /**
     * Higher values win in updateChatInputHeader. Only entries sharing the top value are shown.
     */
    @IntDef({Priority.HIGH, Priority.DEFAULT, Priority.LOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
        int HIGH = 2;
        int DEFAULT = 1;
        int LOW = 0;
    }


}
