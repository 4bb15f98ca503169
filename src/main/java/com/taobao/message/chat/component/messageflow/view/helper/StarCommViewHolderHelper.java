/*
 * Renders the like-and-comment strip under a chat message and turns taps on it into bubble events
 * sent up through the EventProcessor chain. render checks the message's ext map for
 * needShowStarComm and sets the strip's visibility, then bindStarCommView fills the comment area
 * and then the like area. Each area dispatches an exposure event, wires a click listener and shows
 * its count from ext. Whether a message is liked is kept in a static map keyed by message code and
 * shared by every instance. renderStarArea reseeds that entry from ext's likeStatus on each bind,
 * and a like click marks it true before playing the animation.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.listener.CustomClickListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 赞，评论的helper
 */
public class StarCommViewHolderHelper extends EventProcessor {
    public static final String TAG = ">>>>>StarCommViewHolderHelper";

    public static final String STAR_GIF_URL = "https://gw.alicdn.com/mt/TB1tfypa8Gw3KVjSZFwXXbQ2FXa-96-81.gif";

    /**
     * The string value leaves out the MEDIA_OR part of the constant's name, so listeners that
     * match on the string see EVENT_MESSAGE_STAR_COMM_COMM_CLICK.
     */
    public static final String EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK = "EVENT_MESSAGE_STAR_COMM_COMM_CLICK";
    public static final String EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE = "EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE";//埋点
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE";//埋点
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE= "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE";
    public static final String EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE = "EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE";
    public static final String EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE = "EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE";

    //每条消息是否已点赞
    public static ConcurrentHashMap<MsgCode, AtomicBoolean> concurrentHashMapHasLiked =
        new ConcurrentHashMap<MsgCode, AtomicBoolean>();

    /**
     * Config key read in bindStarCommView; the field below becomes true only when the configured
     * value equals "true", ignoring case.
     */
    public static final String KEY_ORANGE_CAN_NOT_CANCEL_STAR_OPEN = "canNotCancelStar";

    /**
     * Starts true but is overwritten from the business config on every bind that shows the strip,
     * with "false" passed in as the fallback value.
     */
    public boolean canNotCancelStar = true;

    /**
     * 是否渲染
     *
     * @param messageVO
     * @param viewHolder
     * @return
     */
    private boolean checkIfRender(MessageVO messageVO, MessageViewHolder viewHolder) {
        // A missing or empty ext hides the strip at once, because every flag and count below is
        // read from ext.
        if (messageVO == null || messageVO.ext == null || messageVO.ext.isEmpty()) {
            if (viewHolder != null && viewHolder.vgStarAndComm != null) {
                viewHolder.vgStarAndComm.setVisibility(View.GONE);
            }
            return false;
        }
        boolean render = ValueUtil.getBoolean(messageVO.ext,"needShowStarComm");
        if (render) {
            // The tips wrapper is made visible only when both views exist; otherwise the method
            // still returns true, leaving visibility as it was.
            if (viewHolder != null&&viewHolder.vgStarAndComm!=null&&viewHolder.likeWrapperWithTips!=null) {
                viewHolder.likeWrapperWithTips.setVisibility(View.VISIBLE);
                viewHolder.vgStarAndComm.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            if (viewHolder != null && viewHolder.vgStarAndComm != null) {
                viewHolder.vgStarAndComm.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Precondition: setHasLikedMap must already have stored an entry for this message's code,
     * since the map lookup result is dereferenced directly; renderStarArea seeds the entry before
     * any caller here runs.
     */
    synchronized private boolean getHasLikedStatus(MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        return concurrentHashMapHasLiked.get(message.getCode()).get();
    }

    /**
     * 取消时要做的
     *
     * @param viewHolder
     */
    private void handleCancelLike(final MessageViewHolder viewHolder) {
        // Clears image features and restores auto-sizing before showing the first, unliked frame,
        // then lowers the shown count by one through updateLikeText.
        viewHolder.imageViewStar.clearFeatures();
        viewHolder.imageViewStar.setSkipAutoSize(false);

        Drawable drawable = Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_01);

        viewHolder.imageViewStar.setImageDrawable(drawable);

        updateLikeText(false, viewHolder);
    }

    //初始化时直接显示已点赞的图，否则播放点赞动画
    private void handleHasLiked(boolean isInitCall, final MessageViewHolder viewHolder) {
        // On bind, the last frame is shown without animation so a recycled row does not replay the
        // like effect; a click plays the first-like animation instead.
        if (isInitCall) {
            Drawable drawable = Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_06);
            viewHolder.imageViewStar.setImageDrawable(drawable);
        } else {
            justRenderLikeAnima(viewHolder, true);
        }
    }

    //播放赞的动画
    private void justRenderLikeAnima(MessageViewHolder viewHolder, boolean isFirstClick) {
        // The first like plays the full animation list, while a repeat tap on an already liked
        // message plays the shorter second list.
        if (isFirstClick) {
            viewHolder.imageViewStar.setImageResource(R.drawable.chat_animation_list_liked);
        } else {
            viewHolder.imageViewStar.setImageResource(R.drawable.chat_animation_list_second_liked);
        }
        // The cast needs both drawable resources to be animation lists, or it throws
        // ClassCastException.
        AnimationDrawable likeAnim = (AnimationDrawable) viewHolder.imageViewStar.getDrawable();
        if (likeAnim.isRunning()) {
            likeAnim.stop();
        }
        // After the stop above this check always passes, so every call drives the animation
        // whether or not it was already running.
        if (!likeAnim.isRunning()) {
            likeAnim.run();
        }
    }

    private void renderCommArea(final MessageVO messageVO, final MessageViewHolder viewHolder) {
        // Sent on each bind, so a recycled row reports exposure again every time it is bound.
        BubbleEvent commExposeEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE);
        commExposeEvent.object = messageVO;
        dispatch(commExposeEvent);

        // The listener is replaced on each bind, so it always holds the MessageVO of the latest
        // bind.
        viewHolder.vgComm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MessageLog.d(TAG, "vgComm click");
                BubbleEvent commEvent = new BubbleEvent(EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK);
                commEvent.object = messageVO;
                commEvent.source = "comm";
                dispatch(commEvent);

                //点评论的埋点
                BubbleEvent commTraceEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE);
                // The click event and a separate tracking event carry the same message and the
                // source "comm", letting handlers tell this apart from other sources of the same
                // event.
                commTraceEvent.object = messageVO;
                commTraceEvent.source = "comm";
                dispatch(commTraceEvent);
            }
        });

        renderCommNumText(messageVO, viewHolder);
    }

    private void renderCommNumText(final MessageVO messageVO, final MessageViewHolder viewHolder) {
        String commNumStr;
        Map data = messageVO.ext;
        // The same needShowStarCommNum flag controls the like count in renderStarNumView.
        // INVISIBLE keeps the view's space, whereas GONE would remove it.
        if (ValueUtil.getBoolean(data,"needShowStarCommNum")) {
            viewHolder.textViewCommNum.setVisibility(View.VISIBLE);
            commNumStr = ValueUtil.getString(data,"commentTotal");
            // An empty or missing commentTotal shows "0" instead of a blank.
            if (!TextUtils.isEmpty(commNumStr)) {
                viewHolder.textViewCommNum.setText(commNumStr);
            } else {
                viewHolder.textViewCommNum.setText("0");
            }
        } else {
            viewHolder.textViewCommNum.setVisibility(View.INVISIBLE);
        }
    }

    private void renderStarArea(final MessageVO messageVO, final MessageViewHolder viewHolder) {
        BubbleEvent likeExposeEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE);
        likeExposeEvent.object = messageVO;
        dispatch(likeExposeEvent);

        // isFromStatus is true, so the entry is rebuilt from ext's likeStatus and the last
        // argument is ignored. A like set by an earlier click therefore lasts only until the next
        // bind, unless ext's likeStatus has changed by then.
        setHasLikedMap(messageVO, true, ValueUtil.getBoolean(messageVO.ext,"likeStatus"));

        // Picks the static last frame for liked messages and the first frame for unliked ones.
        if (getHasLikedStatus(messageVO)) {
            //初始化的时候缺失动画
            handleHasLiked(true, viewHolder);
        } else {
            //未点赞时的图
            Drawable drawable = Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_01);
            viewHolder.imageViewStar.setImageDrawable(drawable);
        }

        // Clicks that the listener judges to come too quickly go to onFastClick, which only logs,
        // so a burst of taps cannot fire several like events.
        viewHolder.vgStar.setOnClickListener(new CustomClickListener(300) {
            @Override public void onSingleClick() {
                MessageLog.d(TAG, "vgStar click" + " interval is " + 300);
                // Already liked: the tap only plays the second animation and, when like tips are
                // shown, asks handlers to dismiss them; no event is sent that would undo the like.
                if (getHasLikedStatus(messageVO)) {
                    //如果点赞了再点击，只显示动画
                    MessageLog.d(TAG, ">>>>>>>>点过赞不能再点赞");
                    justRenderLikeAnima(viewHolder, false);

                    if(messageVO.ifShowLikeTips){
                        BubbleEvent dismissTipsEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE);
                        dismissTipsEvent.object = messageVO;
                        dispatch(dismissTipsEvent);
                    }

                } else {
                    //点赞直接执行业务
                    BubbleEvent starEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_STAR_CLICK);
                    // Sends the like event and its tracking event, then marks the message liked
                    // locally, so a second tap before the next bind takes the branch above.
                    starEvent.object = messageVO;
                    dispatch(starEvent);

                    //点赞埋点
                    BubbleEvent starTraceEvent = new BubbleEvent(EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE);
                    starTraceEvent.object = messageVO;
                    dispatch(starTraceEvent);
                    //标记为已点赞
                    setHasLikedMap(messageVO, false, true);
                    //播放点赞的动画
                    handleHasLiked(false, viewHolder);
                }
            }

            @Override public void onFastClick() {
                MessageLog.d(TAG, ">>>>>onFastClick limit interval is " + 300);
            }
        });

        // Only the count text is set here; the click path does not add one to the shown like
        // count.
        renderStarNumView(messageVO, viewHolder);
    }

    private void renderStarNumView(final MessageVO messageVO, final MessageViewHolder viewHolder) {
        String starNumStr;
        Map data =messageVO.ext;
        // Same flag and fallback as renderCommNumText: an empty likeTotal shows "0", and a false
        // flag makes the count INVISIBLE.
        if (ValueUtil.getBoolean(data,"needShowStarCommNum")) {
            viewHolder.textViewStarNum.setVisibility(View.VISIBLE);
            starNumStr = ValueUtil.getString(data,"likeTotal");
            if (!TextUtils.isEmpty(starNumStr)) {
                viewHolder.textViewStarNum.setText(starNumStr);
            } else {
                viewHolder.textViewStarNum.setText("0");
            }
        } else {
            viewHolder.textViewStarNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 每次刷新
     *
     * @param messageVO
     * @param isFromStatus
     * @param isLiked
     */
    synchronized private void setHasLikedMap(MessageVO messageVO, boolean isFromStatus, boolean isLiked) {
        // A null message or null ext leaves the map untouched, which can leave getHasLikedStatus
        // with no entry for that code.
        if (messageVO == null) {
            return;
        }
        if (messageVO.ext == null) {
            return;
        }

        // Each call stores a fresh AtomicBoolean under the message code, replacing any earlier
        // entry for that code instead of updating it in place.
        Message message = (Message) messageVO.originMessage;
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // With isFromStatus the stored value comes from ext's likeStatus; otherwise it comes from
        // isLiked.
        if (isFromStatus) {
            atomicBoolean.set(ValueUtil.getBoolean(messageVO.ext,"likeStatus"));
        } else {
            atomicBoolean.set(isLiked);
        }
        concurrentHashMapHasLiked.put(message.getCode(), atomicBoolean);
    }

    private void updateLikeText(boolean isAdd, MessageViewHolder viewHolder) {
        int currentLikeNum = 0;
        // Reads the count back from the text view. If the text is not a number (for example
        // empty), parseInt throws and the method returns without changing anything.
        if (viewHolder.textViewStarNum != null && viewHolder.textViewStarNum.getText() != null) {
            try {
                currentLikeNum = Integer.parseInt(viewHolder.textViewStarNum.getText().toString());
            } catch (Exception e) {
                MessageLog.e(TAG, ">>>>> currentLikeNum err" + MessageLog.getStackTrace(e));
                return;
            }

            // Removing stops at zero ("0" stays "0") and adding raises any non-negative count ("5"
            // becomes "6"), so the shown count never goes below zero.
            if (!isAdd) {
               if(currentLikeNum > 0){
                   currentLikeNum-- ;
               }
            } else {
                if(currentLikeNum >= 0){
                    currentLikeNum++ ;
                }
            }
        }

        final int finalCurrentLikeNum = currentLikeNum;
        // Setting the text is posted to the UI handler so it runs on the UI thread, whichever
        // thread made this call.
        UIHandler.post(new BaseRunnable() {
            @Override public void execute() {
                viewHolder.textViewStarNum.setText(String.valueOf(finalCurrentLikeNum));
            }
        });
    }

    public void bindStarCommView(final MessageVO messageVO, final MessageViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        if (messageVO == null || messageVO.ext == null || messageVO.ext.isEmpty()) {
            return;
        }

        // This method repeats the ext checks from checkIfRender, so it can also be called directly
        // without render.
        if (ValueUtil.getBoolean(messageVO.ext,"needShowStarComm")) {
            // needShowStar hides only the like control while keeping its space; the comment
            // control is always bound.
            viewHolder.vgStar.setVisibility(ValueUtil.getBoolean(messageVO.ext,"needShowStar") ? View.VISIBLE : View.INVISIBLE);
		    canNotCancelStar = "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_CAN_NOT_CANCEL_STAR_OPEN, "false"));
            MessageLog.d(TAG, "needShowStarCommis true");
            //comm 相关
            renderCommArea(messageVO, viewHolder);

            //star 相关
            renderStarArea(messageVO, viewHolder);
        } else {
            // Only reached when ext is non-empty but needShowStarComm is false.
            viewHolder.vgStarAndComm.setVisibility(View.GONE);
        }
    }

    public void hide(MessageViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.vgStarAndComm != null) {
            viewHolder.vgStarAndComm.setVisibility(View.GONE);
        }
    }

    public void render(MessageVO messageVO, MessageViewHolder viewHolder) {
        // checkIfRender has already set visibility, so a false result leaves the strip hidden and
        // binds nothing.
        if (!checkIfRender(messageVO, viewHolder)) {
            return;
        }
        bindStarCommView(messageVO, viewHolder);
    }
}
