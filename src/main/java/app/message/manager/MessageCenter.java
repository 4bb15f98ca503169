/*
 * A lazily created singleton that fronts MessageRepository and exposes message groups, paged user
 * messages, read marking and deletion as Rx Observables. init must run first: it builds the
 * repository, stores the listener and registers the push receiver, and until then every
 * repository-backed method returns an empty Observable. Each loaded group list is copied into the
 * synchronized GroupCache. getUnreadCount and markGroupRead read that cache before loading from
 * the repository, and getSpmAB reads only the cache. A received push clears the cache, parses the
 * JSON payload into a UserMessage and hands it to the listener passed to init.
 */
package app.message.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.msgcenter.msgkit.TaobaoIntentService;
import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.taobao.agoo.TaobaoRegister;

import app.message.MessageRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class MessageCenter {

  public static MessageCenter instance;

  /**
   * Creates the shared instance on the first call and returns the same one afterwards, so every
   * caller sees one repository and one cache.
   */
  public static MessageCenter getInstance() {
    if (instance == null) {
      instance = new MessageCenter();
    }
    return instance;
  }

  /**
   * Set by init; markGroupRead reports to it the unread count it has just cleared.
   */
  public MessageListener listener;
  /**
   * Null until init; each method below checks it and returns Observable.empty(), so subscribers
   * complete without receiving an item.
   */
  public MessageRepository repository;

  /**
   * Filled by loadMessageGroups and emptied by clearCache or by any received push.
   */
  public GroupCache groupCache = new GroupCache();

  /**
   * 初始化消息中心
   */
  public void init(final Context context, String ttid, MessageListener messageListener) {
    if (context == null) {
      throw new NullPointerException("param context is null");
    }

    if (ttid == null) {
      throw new NullPointerException("param ttid is null");
    }

    // The ttid is passed through to the repository only; MessageCenter does not keep it.
    repository = new MessageRepository(context, ttid);
    this.listener = messageListener;
    // The receiver captures this messageListener argument directly rather than reading the
    // listener field, so later assignments to the field do not change who receives pushes.
    registerPushReceiver(context, messageListener);
  }


  /**
   * 获取所有分组的消息未读总数
   *
   * @return unreadCount, 消息未读计数
   */
  public Observable<Integer> getUnreadCount() {
    if (repository == null) {
      return Observable.empty();
    }

    // Cache-first lookup: concat subscribes to loadMessageGroups only when cachedGroups completes
    // without emitting, and first() takes the first list to arrive; if both sources end empty,
    // RxJava 1 first() signals NoSuchElementException.
    Observable<List<MessageGroup>> cachedGroups;
    if (!groupCache.isEmpty()) {
      cachedGroups = Observable.just(groupCache.getGroups());
    } else {
      cachedGroups = Observable.empty();
    }

    return Observable.concat(
            cachedGroups,
            loadMessageGroups()
    ).first().map(new Func1<List<MessageGroup>, Integer>() {
      @Override
      public Integer call(List<MessageGroup> groups) {
        // Sums unreadCount over all groups, e.g. groups with counts 3, 0 and 5 give 8; a null list
        // gives 0.
        int total = 0;

        if (groups == null) {
          return total;
        }

        for (int i = 0; i < groups.size(); i++) {
          total += groups.get(i).unreadCount;
        }

        return total;
      }
    });
  }


  /**
   * 拉取MessageGroup列表
   *
   * @return 消息分组列表
   */
  public Observable<List<MessageGroup>> loadMessageGroups() {
    if (repository == null) {
      return Observable.empty();
    }
    // filter is used only for its side effect: each emitted list replaces the cache contents and
    // is always passed on unchanged.
    return repository.loadMessageGroups().filter(new Func1<List<MessageGroup>, Boolean>() {
      @Override
      public Boolean call(List<MessageGroup> groups) {
        groupCache.setGroups(groups);
        return true;
      }
    });
  }

  /**
   * 拉取特定分组的用户消息，每页10条
   * @param groupId 消息分组id
   * @param page    页数
   * @return 用户消息集合
   */
  public Observable<List<UserMessage>> loadUserMessages(String groupId, int page) {
    if (repository == null) {
      return Observable.empty();
    }
    // Page size is fixed at 10 messages; the page number is passed through as given.
    return repository.loadUserMessages(groupId, page, 10);
  }

  /**
   * 拉取特定分组的用户消息
   * @param groupId 消息分组id
   * @return Pair<MessageGroup, List<UserMessage>> 指定分组消息分组信息和用户消息集合
   */
  public Observable<Pair<MessageGroup, List<UserMessage>>> loadGroupMessages(String groupId) {
    if (repository == null) {
      return Observable.empty();
    }
    return repository.loadUnreadMessages(groupId);
  }

  /**
   * 标记分组消息已读
   *
   * @param groupId 消息分组id
   */
  public Observable<Boolean> markGroupRead(final String groupId) {
    // An empty or null groupId completes without emitting and without touching the cache or
    // repository.
    if (repository == null || TextUtils.isEmpty(groupId)) {
      return Observable.empty();
    }

    Observable<List<MessageGroup>> cachedGroups;
    if (!groupCache.isEmpty()) {
      cachedGroups = Observable.just(groupCache.getGroups());
    } else {
      cachedGroups = Observable.empty();
    }

    return Observable.concat(
            cachedGroups,
            loadMessageGroups()
    ).first().map(new Func1<List<MessageGroup>, MessageGroup>() {
      @Override
      public MessageGroup call(List<MessageGroup> groups) {
        if (groups == null) {
          return null;
        }

        // Picks the first group whose id matches and whose unreadCount is above 0. A group already
        // at 0 or an unknown id maps to null, which the flatMap below turns into an empty result,
        // so the repository is never called.
        MessageGroup needle;
        for (int i = 0; i < groups.size(); i++) {
          needle = groups.get(i);
          if (needle == null || needle.group == null) {
            continue;
          }

          if (groupId.equals(needle.group.groupId) && needle.unreadCount > 0) {
            return groups.get(i);
          }
        }

        return null;
      }
    }).flatMap(new Func1<MessageGroup, Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call(final MessageGroup group) {
        if (group == null || group.group == null) {
          return Observable.empty();
        }

        // getGroups copies the list but not its elements, so the group zeroed here is the same
        // object held in GroupCache; later cached unread totals therefore drop without a reload.
        return repository.markGroupRead(group.group.groupId).filter(new Func1<Boolean, Boolean>() {
          @Override
          public Boolean call(Boolean bool) {
            // The listener gets the count before it is zeroed, e.g. 4 for a group that had 4
            // unread; a false result is filtered out, so subscribers only ever see true.
            if (bool) {
              if (listener != null) {
                listener.onUnreadCountChanged(group.unreadCount);
              }
              group.unreadCount = 0;
            }
            return bool;
          }
        });
      }
    });
  }

  /**
   * 删除一个分组
   *
   * @param groupId 组id
   * @return 删除结果
   */
  public Observable<Boolean> clearGroup(String groupId) {
    if (repository == null) {
      return Observable.empty();
    }
    return repository.deleteMessageGroup2(groupId);
  }

  /**
   * 删除多条消息
   *
   * @return 删除结果
   */
  public Observable<Boolean> deleteMessages(String groupId, ArrayList<String> msgIds) {
    if (repository == null) {
      return Observable.empty();
    }
    return repository.deleteMessages2(groupId, msgIds);
  }

  /**
   * Reads only the cache and never loads; it returns null when the cache is empty, the id is null
   * or no group matches.
   */
  public String getSpmAB(String groupId) {
    if (groupCache == null || groupId == null) {
      return null;
    }

    List<MessageGroup> groups = groupCache.getGroups();
    if (groups == null) {
      return null;
    }

    MessageGroup needle;
    for (int i = 0; i < groups.size(); i++) {
      needle = groups.get(i);
      if (needle == null || needle.group == null) {
        continue;
      }

      if (groupId.equals(needle.group.groupId)) {
        return groups.get(i).group.spmAB;
      }
    }

    return null;
  }

  public void clearCache() {
    if (groupCache != null) {
      groupCache.clearGroups();
    }
  }

  /**
   * 注册消息推送
   */
  public final void registerPushReceiver(final Context context, final MessageListener messageListener) {
    // Clearing happens before the payload is checked, so even a push with missing extras or
    // unparsable JSON forces the next cache-first call to reload groups.
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        MessageCenter.this.groupCache.clearGroups();

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
          return;
        }
        //会得到一个完整的通信消息的Json字符串
        String s = bundle.getString("agoo_message_string");
        if (TextUtils.isEmpty(s)) {
          return;
        }

        UserMessage userMessage;
        // Malformed JSON makes fastjson throw a RuntimeException; the push is then dropped without
        // notifying the listener.
        try {
          userMessage = parseUserMessage(s);
        } catch (RuntimeException e) {
          return;
        }
        if (userMessage != null) {
          // The agoo id and extra data come from the broadcast extras, not from the JSON, and
          // overwrite whatever parsing set.
          userMessage.agooMessageId = bundle.getString("agoo_message_id");
          userMessage.agooExtData = bundle.getString("agoo_ext_data");

          if (messageListener != null) {
            messageListener.onMessageReceived(userMessage);
          }
        }
      }
    };

    // The package name is appended to the action so the filter matches only this app's action; on
    // API 33 and above the receiver is registered as not exported, so other apps cannot deliver to
    // it.
    String book = "action.broadcast.push.message.msgcenter.lst" + context.getPackageName();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(pushReceiver, new IntentFilter(book), Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(pushReceiver, new IntentFilter(book));
    }

    //注册消息接收服务
    TaobaoRegister.setAgooMsgReceiveService(TaobaoIntentService.class.getName());
  }

  /**
   * 解析输入的通信消息的Json字符串
   * @return UserMessage
   */
  public final UserMessage parseUserMessage(String input) {
    // New field names are tried first and the older channel names fill in each missing field
    // independently. For example, {"channelId":7,"groupName":"News","groupMsg":{...}} yields
    // groupId "7" and groupName "News". The result is null when neither groupMsg nor channelMsg is
    // present.
    if (TextUtils.isEmpty(input)) {
      return null;
    }

    Map<String, Object> map = JSON.parseObject(input, Map.class);

    // 一般情况下的新版字段, groupId、groupName
    String groupId = asString(map.get("groupId"));
    String groupName = asString(map.get("groupName"));
    Object groupMsg = map.get("groupMsg");

    // 使用老版字段作为兼容, channelId、channelName
    if (TextUtils.isEmpty(groupId)) {
      groupId = asString(map.get("channelId"));
    }

    if (TextUtils.isEmpty(groupName)) {
      groupName = asString(map.get("channelName"));
    }

    if (groupMsg == null) {
      groupMsg = map.get("channelMsg");
    }

    if (groupMsg != null) {
      // A nested object is turned back into JSON text by toString and parsed again, this time as
      // UserMessage.
      UserMessage userMessage = JSON.parseObject(groupMsg.toString(), UserMessage.class);
      userMessage.groupId = groupId;
      userMessage.groupName = groupName;
      return userMessage;
    }

    return null;
  }

  /**
   * Turns non-string JSON values into text, e.g. the number 7 becomes "7"; null stays null.
   */
  private static String asString(Object value) {
    return value == null ? null : value.toString();
  }


  /**
   * 这是一个当消息未读计数发生变化，或者收到新的消息时的回调
   */
  public interface MessageListener {

    void onMessageReceived(UserMessage message);

    /**
     * markGroupRead passes the number of messages it just marked read, not a new overall total.
     */
    void onUnreadCountChanged(int unreadCount);

  }

  /**
   * Every method locks the same cache instance; getGroups returns a fresh list, so callers can
   * iterate without holding the lock while sharing the MessageGroup elements.
   */
  public class GroupCache {
    public ArrayList<MessageGroup> groups = new ArrayList<>();

    public synchronized void setGroups(List<MessageGroup> groups) {
      // Contents are replaced as a whole, so the cache holds only the most recently loaded list.
      this.groups.clear();
      this.groups.addAll(groups);
    }

    public synchronized List<MessageGroup> getGroups() {
      ArrayList<MessageGroup> copy = new ArrayList<>();
      if (groups != null) {
        copy.addAll(groups);
      }
      return copy;
    }

    public synchronized boolean isEmpty() {
      return groups.isEmpty();
    }

    public synchronized void clearGroups() {
      groups.clear();
    }

  }
}
