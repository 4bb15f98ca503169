/*
 * Turns nodes from a tree facade into CategoryModel lists for a category screen, and sends user
 * actions on those nodes back to the facade. refresh loads a node's children, converts them, and
 * fills each section child's own children into a cached provider. It then emits one whole-list
 * SectionEvent through mPipe on the main thread, both at once and after each throttled tree event.
 * The action methods wrap a node ID in a Task for customTask and show a toast on failure, while
 * exit leaves a group through the data SDK. getModelData and getUnreadNum put an initial fetch
 * ahead of later event updates.
 */
package com.taobao.message.chat.component.category;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.chat.util.QuickHandlerScheduler;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.support.conversation.task.ReadData;
import com.taobao.message.support.conversation.task.RemindData;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.NodeDataProvider;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模型转换
 */
public class ModelCategory implements IModelCategory, IOpCategory {
  public final static String TAG = "ModelCategory";
  public static final String TREE_ID = "1";
  public static final String FAIL_MSG = "操作失败，请重试";
  /**
   * 更新的节流时间间隔
   */
  public static long sTimeSpan = 300;
  public static long sRebaseTimeSpan = 1500;
  /**
   * key:sectionId,value provider 方便局部更新
   */
  public Map<String, NodeDataProvider<CategoryModel>> mProviders = new ConcurrentHashMap<>(4);
  /**
   * Records which node IDs refresh has already attached an event listener for, so repeated refresh
   * calls do not stack duplicate listeners; only a key's presence is checked, and the stored value
   * is always true.
   */
  public Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);
  /**
   * Single outlet for every SectionEvent: modelPipe exposes it, and the refresh streams are
   * subscribed into it.
   */
  public Pipe<SectionEvent> mPipe = new Pipe<>();
  /**
   * Collects the subscriptions made by the action methods so that release() can cancel any that
   * are still pending.
   */
  public CompositeDisposable mDisposables = new CompositeDisposable();
  /**
   * Moves results onto the main looper, where the provider updates and the toasts shown on failure
   * take place.
   */
  public QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));

  /**
   * 通知事件
   */
  public static class SectionEvent extends ListChangedEvent<CategoryModel> {
    public int section = -1;// sectionId的index，-1代表无section

    /**
     * Builds an event with section -1, meaning it is not tied to any section.
     */
    public SectionEvent(List<CategoryModel> data, int changeType, int index, int newCount) {
      this(data, changeType, index, newCount, -1);
    }

    public SectionEvent(List<CategoryModel> data, int changeType, int index, int newCount, int section) {
      super(data, changeType, index, newCount, -1);
      this.section = section;
    }
  }

  @Override
  public Observable<SectionEvent> modelPipe() {
    return mPipe.getObservable();
  }

  @Override
  public void remind(String identifier, CategoryModel model, int remindNum) {
    // Only a model whose context is a ContentNode with a non-empty node ID can be acted on;
    // anything else returns silently with no toast.
    if (!(model.context instanceof ContentNode)) {
      return;
    }
    ContentNode node = (ContentNode) model.context;
    if (TextUtils.isEmpty(node.getNodeId())) {
      return;
    }
    // Sends task code 10006 with the tree ID, node ID and remind number. A success result is
    // ignored, and an error shows the failure toast on the main thread.
    Disposable disposable = TreeOpFacade.identifier(identifier)
                                        .customTask(new Task<>(10006, new RemindData(ModelCategory.TREE_ID, node.getNodeId(), remindNum)))
                                        .observeOn(mMainScheduler)
                                        .subscribe((Object result) -> {
                                        }, (Throwable t) -> {
                                          toast(ModelCategory.FAIL_MSG);
                                        });
    // Kept in the composite so that release() disposes the task if it has not finished.
    mDisposables.add(disposable);
  }

  public void exit(String identifier, CategoryModel model) {
    // The model's content node must wrap a Conversation: its channel type selects the data SDK
    // facade, and its target identifies the group to leave.
    if (null == model || !(model.getContentNode().getObject() instanceof Conversation)) {
      return;
    }
    String channelType = ((Conversation) model.getContentNode().getObject()).getChannelType();
    Target target = ((Conversation) model.getContentNode().getObject()).getConversationIdentifier().getTarget();
    IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
    // When no facade is registered for this identifier and channel type, nothing happens and no
    // toast is shown.
    if (null != facade) {
      facade.getGroupMemberService().exitFromGroup(target, new DataCallback<Boolean>() {
        @Override
        public void onData(Boolean data) {

        }

        @Override
        public void onError(String code, String message, Object extra) {
          MessageLog.e(TAG, "exitFromGroup failed", code, message);
          // Posts the toast to a main-looper Handler so it shows on the main thread whichever
          // thread delivers the error callback.
          new Handler(Looper.getMainLooper()).post(() -> toast(ModelCategory.FAIL_MSG));
        }

        @Override
        public void onComplete() {

        }
      });
    }
  }

  @Override
  @SuppressLint("CheckResult")
  public void refresh(String identifier, String nodeId) {
    DataRecevieStateTracer tracer = GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
    TreeOpFacadeInterface tofi = TreeOpFacade.identifier(identifier);
    Boolean listened = mListen2Event.get(nodeId);
    // The first refresh for a node subscribes to event type 2 on that node's bus, throttled to one
    // sample per sTimeSpan (300 ms by default), and each sampled event triggers a full reload into
    // mPipe.
    if (null == listened) {
      // attach for event notify
      mListen2Event.put(nodeId, true);
      tofi.eventBus(TREE_ID, nodeId, 2)
          .compose(new DynamicTimeSampleTransformer<>(sTimeSpan))
          .flatMap((TreeEvent te) -> {
            return fetchFullModels(identifier, tofi, nodeId);
          })
          .subscribeWith(mPipe);
    }
    // Every call also loads at once, so the subscriber gets current data without waiting for a
    // tree event.
    fetchFullModels(identifier, tofi, nodeId).subscribeWith(mPipe);
  }

  /**
   * Lists the node's children, converts them with sections expanded, switches to the main thread
   * and wraps the list as a whole-list event: for example, 5 models become SectionEvent(data, 2,
   * 0, 5).
   */
  private Observable<SectionEvent> fetchFullModels(String identifier, TreeOpFacadeInterface tofi, String nodeId) {
    return tofi.list(TREE_ID, nodeId)
               .flatMap((List<ContentNode> nodes) -> convert(nodes, identifier, tofi, nodeId))
               .observeOn(mMainScheduler)
               .map((List<CategoryModel> data) -> new SectionEvent(data, 2, 0, data.size()));
  }

  /**
   * Each node becomes a model whose context is that node, and each section-component model adds an
   * observable that loads its children. The top-level list is added last, so zip always has one
   * source, and an empty node list yields one empty list. Since Observable.just emits once, zip
   * emits at most once, after every section load has emitted. The zipped values are discarded; the
   * result is the same modules list, whose section models had categoryModels filled as a side
   * effect.
   */
  public Observable<List<CategoryModel>> convert(List<ContentNode> nodes, String identifier, TreeOpFacadeInterface tofi, String nodeId) {
    List<CategoryModel> modules = new ArrayList<>();
    List<Observable<List<CategoryModel>>> change = new ArrayList<>();
    for (ContentNode node : nodes) {
      CategoryModel model = tran2Model(node);
      if (null != model) {
        model.context = node;
        modules.add(model);
        if ("component.message.category.section".equals(model.component)) {
          Observable<List<CategoryModel>> sec = processSectionContent(identifier, model, node, tofi, nodeId);
          change.add(sec);
        }
      }
    }
    change.add(Observable.just(modules));
    return Observable.zip(change, (Object[] values) -> {
      return modules;
    });
  }

  @SuppressLint("CheckResult")
  private Observable<List<CategoryModel>> processSectionContent(String identifier, CategoryModel model, ContentNode node, TreeOpFacadeInterface tofi, String nodeId) {
    return fetchFullContentModels(identifier, model, node, tofi);
  }

  /**
   * Lists the section's children and, on the main thread, replaces the content of that section's
   * cached provider. clearData runs before addData so the provider holds only the latest listing
   * rather than piling up entries across refreshes. The provider's list is stored on the section
   * model and returned.
   */
  private Observable<List<CategoryModel>> fetchFullContentModels(String identifier, CategoryModel model, ContentNode node, TreeOpFacadeInterface tofi) {
    return Observable.just(model).flatMap((CategoryModel m) -> tofi.list(TREE_ID, node.getNodeId())
                                                                   .observeOn(mMainScheduler)
                                                                   .map((List<ContentNode> contents) -> {
                                                                     ListDataProvider<CategoryModel> provider = getProvider(identifier, node.getNodeId());
                                                                     provider.clearData();
                                                                     provider.addData(tran2Model(contents), FetchType.FetchTypeOld);
                                                                     model.categoryModels = provider.getListData();
                                                                     return model.categoryModels;
                                                                   }));

  }

  /**
   * Keeps one provider per section node ID, created on first use with reverse(true) and reused by
   * later refreshes, so the same instance is cleared and refilled each time.
   */
  private NodeDataProvider<CategoryModel> getProvider(String identifier, String nodeId) {
    NodeDataProvider<CategoryModel> conversations = mProviders.get(nodeId);
    if (null == conversations) {
      conversations = new NodeDataProvider<>(identifier);
      conversations.reverse(true);
      mProviders.put(nodeId, conversations);
    }
    return conversations;
  }

  /**
   * Converts one to one in input order; every node yields a model.
   */
  public static List<CategoryModel> tran2Model(List<ContentNode> nodes) {
    List<CategoryModel> models = new ArrayList<>();
    for (ContentNode node : nodes) {
      CategoryModel model = tran2Model(node);
      models.add(model);
    }
    return models;
  }

  /**
   * The view map supplies the model's fields, and the node kept as context is what the action
   * methods later read the node ID from.
   */
  public static CategoryModel tran2Model(ContentNode node) {
    Map<String, Object> map = node.getViewMap();
    CategoryModel model = new CategoryModel(map);
    model.context = node;
    return model;
  }

  /**
   * After this call, RxJava's CompositeDisposable disposes any disposable added later straight
   * away, so action methods called after release have their tasks cancelled at once.
   */
  public void release() {
    mDisposables.dispose();
    mPipe.dispose();
  }

  /**
   * Same flow as remind, with task code 10005 and a FollowData holding the follow flag.
   */
  public void follow(String identifier, CategoryModel model, boolean follow) {
    if (!(model.context instanceof ContentNode)) {
      return;
    }
    ContentNode node = (ContentNode) model.context;
    if (TextUtils.isEmpty(node.getNodeId())) {
      return;
    }

    Disposable disposable = TreeOpFacade.identifier(identifier)
                                        .customTask(new Task<>(10005, new FollowData(ModelCategory.TREE_ID, node.getNodeId(), follow)))
                                        .observeOn(mMainScheduler)
                                        .subscribe((Object result) -> {
                                        }, (Throwable t) -> {
                                          toast(ModelCategory.FAIL_MSG);
                                        });
    mDisposables.add(disposable);

  }

  @Override
  public void pin(String identifier, CategoryModel model, boolean pin) {
    // Same guard as remind: there must be a ContentNode with a non-empty ID, or the call returns
    // silently.
    if (!(model.context instanceof ContentNode)) {
      return;
    }
    ContentNode node = (ContentNode) model.context;
    if (TextUtils.isEmpty(node.getNodeId())) {
      return;
    }

    // Sends task code 10004 with a StickData that holds the pin flag; errors show the failure
    // toast.
    Disposable disposable = TreeOpFacade.identifier(identifier)
                                        .customTask(new Task<>(10004, new StickData(ModelCategory.TREE_ID, node.getNodeId(), pin)))
                                        .observeOn(mMainScheduler)
                                        .subscribe((Object result) -> {
                                        }, (Throwable t) -> {
                                          toast(ModelCategory.FAIL_MSG);
                                        });
    mDisposables.add(disposable);
  }

  @Override
  public void remove(String identifier, CategoryModel model) {
    if (!(model.context instanceof ContentNode)) {
      return;
    }
    ContentNode node = (ContentNode) model.context;
    if (TextUtils.isEmpty(node.getNodeId())) {
      return;
    }

    // Sends task code 10002 with only the tree ID and node ID.
    Disposable disposable = TreeOpFacade.identifier(identifier)
                                        .customTask(new Task<>(10002, new BaseTreeData(ModelCategory.TREE_ID, node.getNodeId())))
                                        .observeOn(mMainScheduler)
                                        .subscribe((Object result) -> {
                                        }, (Throwable t) -> {
                                          toast(ModelCategory.FAIL_MSG);
                                        });
    mDisposables.add(disposable);
  }

  @Override
  public void setRead(String identifier, CategoryModel model) {
    if (!(model.context instanceof ContentNode)) {
      return;
    }
    ContentNode node = (ContentNode) model.context;
    if (TextUtils.isEmpty(node.getNodeId())) {
      return;
    }

    // Sends task code 10001 with a ReadData for this single node.
    Disposable disposable = TreeOpFacade.identifier(identifier)
                                        .customTask(new Task<>(10001, new ReadData(ModelCategory.TREE_ID, node.getNodeId())))
                                        .observeOn(mMainScheduler)
                                        .subscribe((Object result) -> {
                                        }, (Throwable t) -> {
                                          toast(ModelCategory.FAIL_MSG);
                                        });
    mDisposables.add(disposable);
  }

  @Override
  public void setRead(String identifier, List<CategoryModel> models) {
    // Invalid models are skipped instead of ending the loop, and each valid model gets its own
    // task. An empty list sends nothing.
    for (CategoryModel model : models) {
      if (!(model.context instanceof ContentNode)) {
        continue;
      }
      ContentNode node = (ContentNode) model.context;
      if (TextUtils.isEmpty(node.getNodeId())) {
        continue;
      }
      // There is no observeOn here, and failures are only logged with the node ID, so batch
      // marking never shows a toast.
      Disposable disposable = TreeOpFacade.identifier(identifier)
                                          .customTask(new Task<>(10001, new ReadData(ModelCategory.TREE_ID, node.getNodeId())))
                                          .subscribe((Object result) -> {
                                          }, (Throwable t) -> {
                                            MessageLog.e(TAG, "setRead failed", node.getNodeId());
                                          });
      mDisposables.add(disposable);
    }
  }

  /**
   * category模型 for tree meta
   */
  public Observable<Map<String, Object>> getModelData(String identifier, String nodeId) {
    // Emits the fetched node's view map first, then one map for each type 1 event on that node. An
    // event with no nodes gives an empty map rather than null.
    TreeOpFacadeInterface tofi = TreeOpFacade.identifier(identifier);
    Observable<Map<String, Object>> notify = tofi.eventBus(TREE_ID, nodeId, 1)
                                                 .map((TreeEvent te) -> {
                                                   List<ContentNode> nodes = te.getNodeList();
                                                   Map<String, Object> data = null;
                                                   if (null != nodes && nodes.size() > 0) {
                                                     data = nodes.get(0).getViewMap();
                                                   } else {
                                                     data = new HashMap<>();
                                                   }
                                                   return data;
                                                 });
    Observable<Map<String, Object>> init = tofi.fetch(TREE_ID, nodeId)
                                               .map((ContentNode node) -> {
                                                 return node.getViewMap();
                                               });

    // startWith concatenates, so the event stream is subscribed only after the initial fetch
    // completes.
    return notify.startWith(init);
  }

  /**
   * 未读数 for tree meta
   */
  public Observable<Integer> getUnreadNum(String identifier, String nodeId) {
    // Emits the count for the fetched node first, then one for each type 1 event. An event
    // carrying no nodes counts as 0.
    TreeOpFacadeInterface tofi = TreeOpFacade.identifier(identifier);
    Observable<Integer> notify = tofi.eventBus(TREE_ID, nodeId, 1)
                                     .map((TreeEvent te) -> {
                                       List<ContentNode> nodes = te.getNodeList();
                                       Map<String, Object> data = null;
                                       if (null != nodes && nodes.size() > 0) {
                                         data = nodes.get(0).getViewMap();
                                         return processContentNum(data);
                                       } else {
                                         return 0;
                                       }
                                     });
    Observable<Integer> init = tofi.fetch(TREE_ID, nodeId)
                                   .map((ContentNode node) -> {
                                     return processContentNum(node.getViewMap());
                                   });

    return notify.startWith(init);
  }

  /**
   * With tipType 0 the tip number is shown as is; any other type with a positive number gives -1;
   * otherwise the result is 0. For example, number 7 with type 0 gives 7, number 7 with type 1
   * gives -1, and number 0 with type 1 gives 0.
   */
  public static int processContentNum(Map<String, Object> meta) {
    int tipNumber = ObjectUtil.toInt(meta.get("view.tipNumber"));
    int tipType = ObjectUtil.toInt(meta.get("view.tipType"));
    if (0 == tipType) {
      return tipNumber;
    } else if (tipNumber > 0) {
      return -1;
    }
    return 0;
  }

  private void toast(String str) {
    // Uses the application context, so a toast needs no Activity, but it must be shown from a
    // Looper thread, as the callers above arrange.
    Toast.makeText(Env.getApplication(), str, Toast.LENGTH_SHORT).show();
  }

  /**
   * Holds an index, which starts at -1, and a text content.
   */
  public static class IndicatorData {
    public int index = -1;
    public String content;
  }
}
