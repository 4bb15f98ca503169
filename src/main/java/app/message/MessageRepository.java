/*
 * Wraps a network request object in RxJava 1 observables for message groups, paged user messages,
 * read marking and deletion, and sets up the shared cache on construction. Each observable runs
 * its blocking request when subscribed, on the subscriber's thread, and emits one value or an
 * error. Group loading drops groups with no first message, and unread loading chains a group load
 * into a message load for one group. Blank or invalid arguments short-circuit: loads complete
 * empty, while mark and delete calls emit true without a request.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.msgcenter.repository.network.NetRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 负责消息网络数据和本地缓存交互
 */
public class MessageRepository {
    /**
     * Created by the constructor for the given user; every load, mark and delete below goes
     * through it.
     */
    public NetRequest request;

    /**
     * Each construction also runs the cache singleton's init, so the cache library is reconfigured
     * whenever a repository is made; a null context skips that init.
     */
    public MessageRepository(Context context, String userId) {
        request = new NetRequest(context, userId);
        CacheManager2.getInstance().initCache(context);
    }

    /**
     * 获取未读消息列表
     */
    public Observable<Pair<MessageGroup, List<UserMessage>>> loadUnreadMessages(final String groupId) {

        // A blank id completes without emitting, so subscribers get no Pair at all rather than an
        // empty list.
        if (TextUtils.isEmpty(groupId)) {
            return Observable.empty();
        }

        // 获取消息会话
        return loadMessageGroups()
                .flatMap(new Func1<List<MessageGroup>, Observable<Pair<MessageGroup, List<UserMessage>>>>() {
                    @Override
                    public Observable<Pair<MessageGroup, List<UserMessage>>> call(List<MessageGroup> messageGroups) {

                        // 获取未读消息
                        if (messageGroups != null) {
                            // Returns for the first group whose id matches and that has unread
                            // messages, fetching at most five from offset 0: an unread count of 12
                            // requests 5, a count of 3 requests 3. With no match, or a match with
                            // zero unread, the stream completes empty.
                            for (int i = 0; i < messageGroups.size(); i++) {
                                final MessageGroup messageGroup = messageGroups.get(i);
                                final MessageGroup.Group group = messageGroup.group;
                                if (group != null && groupId.equals(group.groupId) && messageGroup.unreadCount > 0) {
                                    return loadUserMessages(groupId, 0, Math.min(messageGroup.unreadCount, 5))
                                            .map(new Func1<List<UserMessage>, Pair<MessageGroup, List<UserMessage>>>() {
                                                @Override
                                                public Pair<MessageGroup, List<UserMessage>> call(List<UserMessage> userMessages) {
                                                    return new Pair<>(messageGroup, userMessages);
                                                }
                                            });
                                }
                            }
                        }

                        return Observable.empty();
                    }
                });
    }

    // 把会话标为已读
    public Observable<Boolean> markGroupRead(final String groupId) {
        // A blank id reports success without touching the network.
        if (TextUtils.isEmpty(groupId)) {
            return Observable.just(true);
        }

        return toObservable(new ThrowingSupplier<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return request.updateReadStatus(groupId);
            }
        });
    }

    // 获取消息会话
    public Observable<List<MessageGroup>> loadMessageGroups() {
        // The request runs synchronously inside create, once per subscription; NONE applies no
        // buffering or dropping, and only one list is ever emitted.
        return Observable.create(new Action1<Emitter<List<MessageGroup>>>() {
            @Override
            public void call(Emitter<List<MessageGroup>> emitter) {
                try {
                    String responseData = request.getMessageGroups();
                    // A null or empty body means no groups and yields an empty list, not an error.
                    if (!TextUtils.isEmpty(responseData)) {
                        List<MessageGroup> messageGroups = JSON.parseArray(responseData, MessageGroup.class);
                        // Filtering goes through the iterator so elements can be removed while
                        // walking; groups lacking a first message never reach subscribers.
                        Iterator<MessageGroup> it = messageGroups.iterator();
                        while (it.hasNext()) {
                            MessageGroup group = it.next();
                            if (group.firstMessage == null) {
                                it.remove();
                            }
                        }

                        emitter.onNext(messageGroups);
                    } else {
                        emitter.onNext(new ArrayList<MessageGroup>());
                    }
                } catch (Exception e) {
                    // Network and parse failures both arrive here as onError.
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    // 获取一个消息会话下的所有消息
    public Observable<List<UserMessage>> loadUserMessages(final String groupId, final int offset, final int pageSize) {

        // Zero passes this check for offset and page size; only negative values or a blank id
        // return an empty stream without a request.
        if (TextUtils.isEmpty(groupId) || offset < 0 || pageSize < 0) {
            return Observable.empty();
        }

        return Observable.create(new Action1<Emitter<List<UserMessage>>>() {
            @Override
            public void call(Emitter<List<UserMessage>> emitter) {
                try {
                    String responseData = request.getUserMessages(groupId, offset, pageSize);
                    if (!TextUtils.isEmpty(responseData)) {
                        List<UserMessage> userMessages = JSON.parseArray(responseData, UserMessage.class);
                        emitter.onNext(userMessages);
                    } else {
                        emitter.onNext(new ArrayList<UserMessage>());
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * 删除整个会话
     */
    public Observable<Boolean> deleteMessageGroup2(final String groupId) {
        // A blank id counts as already deleted and emits true without a request.
        if (TextUtils.isEmpty(groupId)) {
            return Observable.just(true);
        }

        return toObservable(new ThrowingSupplier<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return request.deleteMessageGroup(groupId);
            }
        });
    }

    /**
     * 删除多条
     */
    public Observable<Boolean> deleteMessages2(final String groupId, final ArrayList<String> messageIds) {

        // With nothing to delete, whether a blank group id or a null or empty id list, true is
        // emitted at once.
        if (TextUtils.isEmpty(groupId) || messageIds == null || messageIds.isEmpty()) {
            return Observable.just(true);
        }

        return toObservable(new ThrowingSupplier<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return request.deleteMessages(groupId, messageIds);
            }
        });
    }

    /**
     * Defers the supplier until subscription and emits its boolean, so the mark and delete methods
     * share one wrapper; a thrown exception becomes onError instead of reaching the caller.
     */
    public final Observable<Boolean> toObservable(final ThrowingSupplier<Boolean> supplier) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> booleanEmitter) {
                try {
                    booleanEmitter.onNext(supplier.call());
                } catch (Exception e) {
                    booleanEmitter.onError(e);
                }
                booleanEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Unlike RxJava's Func0, its call may throw checked exceptions, which toObservable catches.
     */
    public interface ThrowingSupplier<T> {
        T call() throws Exception;
    }
}
