package com.taobao.message.groupchat.interactive;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.groupchat.interactive.impl.sendcomment.MtopTaobaoWirelessAmp2ImCommentPublishData;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The server side of likes and comments on group messages (the interactive detail page): the like
 * and comment totals of messages, a like, a comment, and the lists of likes and comments. Each is
 * an MTOP request whose data is the given parameters; no line of the app names these APIs, so
 * their names are left empty and the requests fail when sent (the callback's onError).
 */
public class InteractiveService {

    private static final InteractiveService sInstance = new InteractiveService();

    public static InteractiveService getInstance() {
        return sInstance;
    }

    /** Answers a map from message id to that message's "commentTotal", "likeTotal", "likeStatus" and "targetId". */
    public void pullRemoteLikesAndComms(Map<String, Object> params, ConversationIdentifier identifier, List<Message> messages,
                                        final DataCallback<Map<String, Map<String, String>>> callback) {
        // No line names the keys under which the messages and the like go to the server, so only
        // the caller's parameters are sent.
        Map<String, Object> data = new HashMap<>(params);
        send(data, new Result() {
            @Override
            Object parse(String json) {
                return JSON.parseObject(json, new TypeReference<Map<String, Map<String, String>>>() {});
            }
        }, callback);
    }

    public void like(MsgCode code, String likedData, String ccode, String entityType, Map<String, Object> extra,
                     String bizType, DataCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (extra != null) {
            data.putAll(extra);
        }
        send(data, new Result(), callback);
    }

    /** Answers a MtopTaobaoWirelessAmp2ImCommentPublishData. */
    public void sendComment(Map<String, Object> params, DataCallback callback) {
        send(params, new Result() {
            @Override
            Object parse(String json) {
                return JSON.parseObject(json, MtopTaobaoWirelessAmp2ImCommentPublishData.class);
            }
        }, callback);
    }

    public void pullLikes(Map<String, Object> params, DataCallback callback) {
        send(params, new Result(), callback);
    }

    public void pullComments(Map<String, Object> params, DataCallback callback) {
        send(params, new Result(), callback);
    }

    /** Turns a response's data into what the callback gets: here its JSON object as a map. */
    static class Result {
        Object parse(String json) {
            return JSON.parseObject(json);
        }
    }

    private void send(Map<String, Object> params, final Result result, final DataCallback callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName("");
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setNeedSession(true);
        request.setData(JSON.toJSONString(params));
        CMRemoteBusiness.build(request, Env.getTTID()).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
                String data = response != null && response.getDataJsonObject() != null
                        ? response.getDataJsonObject().toString() : "{}";
                callback.onData(result.parse(data));
                callback.onComplete();
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                fail(response);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                fail(response);
            }

            private void fail(MtopResponse response) {
                callback.onError(response != null ? response.getRetCode() : null,
                        response != null ? response.getRetMsg() : null, response);
            }
        }).startRequest();
    }
}
