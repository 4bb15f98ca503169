/*
 * Wraps remote requests for chat comments on top of BaseDetailBusiness, and results go to the
 * IRemoteBaseListener passed in. sendMessage fills a SendMessageRequest and getComment a
 * GetMessageRequest. Both are started with request type 1 and a TBLiveCommentResponse reply type.
 */
package live.chat.business;

import com.alibaba.wireless.liveshow.request.GetMessageRequest;
import com.alibaba.wireless.liveshow.request.SendMessageRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponse;
import com.taobao.taolive.sdk.model.TBLiveMessageProvider;

public class MessageBusiness extends BaseDetailBusiness{
    /**
     * The tag reuses TBLiveMessageProvider's simple class name, not this class's.
     */
    public static final String TAG = TBLiveMessageProvider.class.getSimpleName();
    public MessageBusiness(IRemoteBaseListener listener){
        super(listener, true);
    }
    public void sendMessage(String topic, String userId, String userNick, String messageContent){
        try {
            SendMessageRequest sendMessageRequest = new SendMessageRequest();
            sendMessageRequest.topic = topic;
            sendMessageRequest.content = messageContent;
            sendMessageRequest.namespace = "200000";
            // Long.parseLong throws NumberFormatException on a null or non-numeric user id, and
            // the catch below then skips the request with no callback.
            sendMessageRequest.publisherId = Long.parseLong(userId);
            sendMessageRequest.publisherNick = userNick;
            this.startRequest(1, sendMessageRequest, TBLiveCommentResponse.class);
        } catch (NumberFormatException e) {
        }

    }

    public void getComment(String liveId, String paginationContext){
        GetMessageRequest getMessageRequest = new GetMessageRequest();
        getMessageRequest.topic = liveId;
        getMessageRequest.tab = 2L;
        getMessageRequest.paginationContext = paginationContext;
        this.startRequest(1, getMessageRequest, TBLiveCommentResponse.class);
    }
}
