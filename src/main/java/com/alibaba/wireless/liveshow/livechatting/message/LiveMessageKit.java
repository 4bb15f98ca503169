/*
 * Polls a live room for new comments and hands them one at a time to a listener on the main
 * thread. loadComments builds the remote comment service with a callback and starts the loop by
 * queueing a fetch at once. handleMessage runs the fetch, and each fetch reply, success or error,
 * queues the next one after the current delay. A pagination token and the server's delay carry
 * over between fetches, and sendComment publishes through the same service, whose success reply
 * echoes the sent message back.
 */
package com.alibaba.wireless.liveshow.livechatting.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.comment.Comment;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponse;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponseData;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.utils.IHandler;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.WeakHandler;

import live.chat.business.MessageBusiness;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LiveMessageKit implements IHandler {

    public String liveId;

    public final String TAG = LiveMessageKit.class.getName();
    public WeakHandler handler;
    /**
     * Empty until a reply supplies a token; while empty, the user's own comments are not filtered
     * out.
     */
    public String paginationContext = "";
    /**
     * Milliseconds between fetches, replaced by any non-zero delay the server returns.
     */
    public long delay = TBMessageProvider.DEFAULT_DELAY_TIME;
    public MessageBusiness commentService;
    /**
     * The comment most recently sent through sendComment, echoed to the listener on a successful
     * publish reply.
     */
    public LiveMessage lastMessage;

    @Override
    public void handleMessage(Message msg) {
        // Message code 1000 is the fetch request queued by scheduleNextFetch; any other code is
        // ignored.
        switch (msg.what) {
            case 1000:
                TaoLog.Logi(TAG, "getNewMessage handler:" + liveId);
                commentService.getComment(liveId, paginationContext);
                break;
            default:
                break;
        }
    }

    public interface MessageListener {
        void onMessage(LiveMessage message);
    }

    /**
     * Must run before sendComment, since it creates commentService. Each call replaces the service
     * and handler and starts a new polling loop right away.
     */
    public void loadComments(String liveId, final MessageListener listener) {
        this.liveId = liveId;
        commentService = new MessageBusiness(new IRemoteBaseListener() {
            public Handler mMainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Logs any response bytes as text, then keeps polling at the current delay.
                if (mtopResponse != null && mtopResponse.getBytedata() != null) {
                    TaoLog.Loge(TAG, "" + new String(mtopResponse.getBytedata()));
                }
                scheduleNextFetch(delay);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // 如果没有返回则当失败。
                if (mtopResponse == null || mtopResponse.getBytedata() == null || baseOutDo == null) {
                    onError(i, mtopResponse, o);
                    return;
                }

                // A successful publish reply is answered with the stored outgoing message and
                // returns before the pagination token or schedule are touched.
                if (lastMessage != null && listener != null) {
                    if ("mtop.taobao.alive.comment.publish".equals(baseOutDo.getApi())) {
                        listener.onMessage(lastMessage);
                        return;
                    }
                }
                TBLiveCommentResponseData data =
                        ((TBLiveCommentResponse) (baseOutDo)).getData();
                if (data != null) {
                    //增量获取消息
                    if (data.comments != null && data.comments.size() > 0) {
                        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
                        String userId = "";
                        if (loginStrategy != null) {
                            userId = loginStrategy.getUserId();
                        }

                        // 如果返回的是多条，规划时间逐条显示。
                        int count = data.comments.size();
                        long interval = 0;
                        if (count > 0) {
                            // Spreads a batch over the server's delay: 3 comments with a delay of
                            // 3000 give an interval of 1000, so they appear at 0, 1000 and 2000
                            // ms; a delay of 0 shows them all at once. Pending posts from the
                            // previous batch are then dropped so batches never overlap.
                            interval = data.delay / count;
                        }
                        //先移除消息
                        mMainHandler.removeCallbacksAndMessages(null);
                        //发消息
                        for (int idx = 0; idx < data.comments.size(); idx++) {
                            Comment comment = data.comments.get(idx);
                            // Skips comments published by the logged-in user, whose own sends are
                            // echoed by sendComment, except on the first fetch with its empty
                            // token or when no user id is known.
                            if (TextUtils.isEmpty(userId) || !userId.equals(String.valueOf(comment.publisherId)) || paginationContext.isEmpty()) {
                                LiveMessage message = new LiveMessage();
                                message.from = comment.publisherNick;
                                message.text = comment.content;
                                message.userId = comment.publisherId;
                                final int index = idx;
                                // The delay uses the comment's position in the batch, so skipped
                                // comments leave gaps in the timing.
                                mMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onMessage(message);
                                    }
                                }, interval * index);
                            }
                        }
                    }
                    // An empty token keeps the previous one, so the next fetch continues from the
                    // last known point.
                    if (!TextUtils.isEmpty(data.paginationContext)) {
                        paginationContext = data.paginationContext;
                    }
                    //获取间隔
                    if (data.delay != 0) {
                        delay = data.delay;
                    }
                }
                scheduleNextFetch(delay);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onError(i, mtopResponse, o);
            }
        });

        // The handler must exist before scheduleNextFetch is called; a delay of 0 makes the first
        // fetch run as soon as the looper reaches it.
        handler = new WeakHandler(this);
        scheduleNextFetch(0);
    }


    /**
     * 发送评论
     *
     * @param text
     */
    public void sendComment(String userId, String userNick, String text) {
        LiveMessage message = new LiveMessage();
        // Stored before sending so the publish reply above can echo it; the from field holds the
        // nick, as for all other messages.
        lastMessage = message;
        message.text = text;
        message.from = userNick;
        commentService.sendMessage(liveId, userId, userNick, text);
    }

    /**
     * Removes only the queued fetch message, ending the loop until scheduleNextFetch is called
     * again.
     */
    public void stopFetching() {
        handler.removeMessages(1000);
    }

    /**
     * Clears any queued fetch first, so at most one fetch message waits in the handler at a time.
     */
    public final void scheduleNextFetch(long nextNextTime) {
        TaoLog.Logi(TAG, "getNextNewMessage:" + nextNextTime);
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, nextNextTime);
    }
}
