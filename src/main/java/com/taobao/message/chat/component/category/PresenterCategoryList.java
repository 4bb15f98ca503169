/*
 * Presents a category list: it turns grouped CategoryModel data from the model pipe into a flat,
 * observable list of ItemViewObject rows, merges configured addon rows into it, and drives the
 * list's display state (loading, normal, empty). setProps must run before start, since start reads
 * mProps and mOpenContext; start then sets the first state, binds listData, subscribes to the
 * model and asks it to refresh. Each section event rebuilds, inserts into or removes from
 * listData, using mMap4Offset to turn a group index into a flat row position. Bubble events from
 * rows and dialogs come back through handleEvent to navigation, the dialog controller and the
 * category operations.
 */
package com.taobao.message.chat.component.category;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.tree.facade.TreeOpFacade;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresenterCategoryList extends BaseReactPresenter<ContractCategoryList.State> {

    public static final String TAG = "PresenterCategoryList";
    public IModelCategory mModelImpl;
    /**
     * Flat rows shown by the list; bound as "categorylist" in start and replaced wholesale by
     * reset on full rebuilds.
     */
    public ObservableExArrayList<ItemViewObject> listData = new ObservableExArrayList<ItemViewObject>();
    /**
     * Holds the page-lifecycle and model-pipe subscriptions; end disposes all of them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public CategoryDialogController mDialogController;
    public ContractCategoryList.Props mProps;
    /**
     * Last state passed to setState, read by handleSectionEvent to tell whether the loading state
     * is still showing.
     */
    public ContractCategoryList.State mLastState;

    /**
     * Set by setInitData from isPureCache; makes start pass true as the state's second argument.
     */
    public boolean mPartDataFlag;
    public OpenContext mOpenContext;
    public IOpCategory mOpCategory;
    /**
     * Maps a group index to the number of rows the group occupies beyond its first, plus addon
     * rows counted under it; key -1 counts addons placed before any group. withOffset sums these
     * entries to find a group's flat position.
     */
    public TreeMap<Integer, Integer> mMap4Offset = new TreeMap<>();
    /**
     * True until the first section event arrives; gates the load metric and makes resume events
     * before then do nothing.
     */
    public AtomicBoolean mFirstLoad = new AtomicBoolean(true);
    /**
     * The presenter itself, handed to the dialog controller as its event dispatcher.
     */
    public final IEventDispatcher mDispatcher;

    public PresenterCategoryList(@NonNull IModelCategory modelImpl, IOpCategory opCategory) {
        this.mModelImpl = modelImpl;
        this.mOpCategory = opCategory;
        this.mDispatcher = this;
    }

    /**
     * Loading wait timing: the first check runs after INIT_DELAY, later ones every DUR_DELAY, and
     * the MAX_TIMES-th check closes loading regardless.
     */
    public static final long INIT_DELAY = 2 * 1000L;
    public static final long DUR_DELAY = 500L;
    public static final long MAX_TIMES = 6;
    public static boolean sShowLoading;
    /**
     * True while a delayed loading check chain is running; stops a second chain from starting and
     * lets closeLoading end the current one.
     */
    public boolean mInWaitLoding = false;
    /**
     * Default passed to the sampling check that switches conversation rows to the conversation2
     * component.
     */
    public static long sDefaultDXUse;

    /**
     * Starts the wait chain with check number 1 after two seconds; origin is the model list of the
     * event that started the wait, and closeLoading judges emptiness from it, not from later
     * events.
     */
    private void delayCheckLoading(List<CategoryModel> origin) {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCheckLoading(origin, 1);
            }
        }, INIT_DELAY);
    }
    /**
     * Worked timing: check 1 runs at 2000 ms, and while data stays pending with fewer than 12 rows
     * shown, each check posts the next 500 ms later, so check 6 at 4500 ms closes loading
     * unconditionally.
     */
    private void delayCheckLoading(List<CategoryModel> origin, int times) {
        if (!mInWaitLoding) {
            return;
        }
        // Returns without closing, so mInWaitLoding stays true and handleSectionEvent will not
        // start another chain for this presenter.
        if (mOpenContext.getContext().isFinishing()) {
            //already destroy, skip check
            return;
        }
        if (times >= MAX_TIMES) {
            closeLoading(origin);
            return;
        }
        DataRecevieStateTracer dataRecevieStateTracer = GlobalContainer.getInstance().get(DataRecevieStateTracer.class);
        // Data counts as pending only when a DataRecevieStateTracer is registered and it reports a
        // rebase or the tree for this identifier still has a write task; with no tracer, loading
        // closes at the first check.
        boolean isPending = dataRecevieStateTracer == null ? false : (dataRecevieStateTracer.isRebase() || TreeOpFacade.identifier(mOpenContext.getIdentifier()).hasWriteTask());
        boolean isPop = !isPending || listData.size() >= 12;
        if (isPop) {
            closeLoading(origin);
            return;
        }
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCheckLoading(origin, times + 1);
            }
        }, DUR_DELAY);

    }

    /**
     * Clears the wait flag first so any check already posted returns at once, then shows "normal"
     * or "empty" from the size of origin.
     */
    private void closeLoading(List<CategoryModel> origin) {
        mInWaitLoding = false;
        setState(new ContractCategoryList.State(origin.size()>0?"normal":"empty",false));
    }

    @Override
    public void setState(ContractCategoryList.State state) {
        super.setState(state);
        mLastState = state;
    }

    /**
     * Flattens one group: its own row first, then one row per child. Children whose priority is
     * below 1 get 100, and only the last child gets hasPadding. A null conversion is dropped, so a
     * group can yield zero rows.
     */
    private List<ItemViewObject> convert(CategoryModel dataObject) {
        List<ItemViewObject> objectList = new ArrayList<>();
        ItemViewObject vo = tranDO2VO(dataObject);
        if (vo != null) {
            objectList.add(vo);
        }
        if (dataObject.categoryModels != null && dataObject.categoryModels.size() > 0) {
            for (int i = 0; i < dataObject.categoryModels.size(); i++) {
                ItemViewObject itemVO = tranDO2VO(dataObject.categoryModels.get(i));
                if (itemVO != null) {
                    if (itemVO.priority < 1) {
                        itemVO.priority = 100;
                    }
                    if (i == dataObject.categoryModels.size() - 1) {
                        itemVO.hasPadding = true;
                    }
                    objectList.add(itemVO);
                }
            }
        }
        return objectList;
    }

    public void setProps(ContractCategoryList.Props props, OpenContext openContext) {
        this.mProps = props;
        mOpenContext = openContext;
        disposables.add(openContext.getPageLifecycle().subscribe( (lifecycle)->{
            handlePageLifecycle(this, lifecycle);
        }));
    }

    /**
     * Only PAGE_RESUME is handled, and only after the first section event; other lifecycle values
     * fall through with no effect.
     */
    public static void handlePageLifecycle(PresenterCategoryList presenter, PageLifecycle lifecycle) throws Exception {
        switch (lifecycle){
            case PAGE_RESUME:
                if(presenter.mFirstLoad.get()){
                    return;
                }
                presenter.setState(new ContractCategoryList.State(true));
                break;
        }
    }

    public List<ItemViewObject> getViewObjects() {
        return listData;
    }

    @Override
    public void start() {
        long startTime = System.currentTimeMillis();
        // With cached-only data from setInitData, the second state argument is true and the first
        // is "normal" when rows already exist, else "loading" unless the props suppress the
        // shimmer head.
        if (mPartDataFlag) {
            if (listData.size() > 0) {
                this.setState(new ContractCategoryList.State("normal", true));
            } else {
                this.setState(
                    new ContractCategoryList.State(mProps.isNoShimmerHead ? "normal" : "loading",
                        true));
            }
        } else {
            this.setState(new ContractCategoryList.State(
                mProps.isNoShimmerHead || listData.size() > 0 ? "normal" : "loading", false));
        }
        this.setListProperty("categorylist", listData);
        // Shared by every event of this subscription: startPointTime stays fixed, while
        // attachContext overwrites uiStartTime in this same map each time it runs.
        HashMap<String,Object> subscribeParams = new HashMap<>();
        subscribeParams.put("startPointTime", startTime);
        disposables.add(mModelImpl.modelPipe().subscribe((sectionEvent)->{
            handleSectionEvent(this, subscribeParams, startTime, sectionEvent);
        }));

        // Created before refresh is requested, since onItemLongClick and onRefresh call into it.
        mDialogController = new CategoryDialogController(mOpenContext.getContext(), mOpenContext.getIdentifier(), mDispatcher);
        mModelImpl.refresh(mOpenContext.getIdentifier(),mProps.modelCode);
    }

    /**
     * Applies one model event: types 1 and 2 rebuild the whole list, 0 inserts groups and 3
     * removes them. Afterwards the state is updated and, on the first event only, the load metric
     * is committed.
     */
    public static void handleSectionEvent(PresenterCategoryList presenter, HashMap subscribeParams, long startTime, ModelCategory.SectionEvent sectionEvent ) throws Exception {
        // Any event ends a pull-to-refresh started by onRefresh.
        presenter.setProperty("refreshing", false);
        List<CategoryModel> modelList = sectionEvent.getList();
        int type = sectionEvent.getType();
        switch (type) {
            case 1:
            case 2:
                List<ItemViewObject> list = new ArrayList<>();
                Map<ItemViewObject, Integer> groups = new IdentityHashMap<>();
                // Offsets are rebuilt from scratch because the whole list is replaced.
                presenter.resetOffset();
                for(int i = 0; i <sectionEvent.getCount(); i++){
                    int o = sectionEvent.getFrom() + i;
                    List<ItemViewObject> batch = presenter.convert(modelList.get(o));
                    // addAll returns false for an empty batch, so a group producing no rows gets
                    // no offset entry and no group mapping. Example: a header with two children
                    // records offset 2 for that group.
                    if(list.addAll(batch)){
                        presenter.putOffset(o,batch.size()-1);
                        for(ItemViewObject row : batch){ groups.put(row, o); }
                    }
                }
                // Addons go in after the offsets are recorded; offsetAddons then counts each addon
                // row under the group before it (key -1 when it leads the list).
                presenter.plusAddons(list);
                presenter.offsetAddons(list, groups);
                // Stamps context and idx on each row and drops section rows before the list is
                // published.
                presenter.attachContext(list, subscribeParams);
                // reset swaps the entire content of listData in one step.
                presenter.listData.reset(list);
                break;
            case 0:
                // With a negative section each group index is from + i and lands at its own group
                // position; with a section set, s stays the section and the position is that
                // section's position plus from + i. Example: offsets {0:2, 1:0}, inserting group 2
                // with section -1 gives withOffset(2,0) = 2 + 2 + 0 = 4.
                for(int i = 0; i <sectionEvent.getCount(); i++){
                    int s = sectionEvent.section;
                    if( s < 0){
                        s = sectionEvent.getFrom() + i;
                    }
                    int idx = 0;
                    if(sectionEvent.section >= 0){
                        idx = sectionEvent.getFrom() + i;
                    }
                    List<ItemViewObject> batch = presenter.convert(modelList.get(s));
                    presenter.attachContext(batch, subscribeParams);
                    presenter.listData.addAll(presenter.withOffset(s,idx),batch);
                    // Recorded after insertion; withOffset reads only keys below the group, so
                    // this group's own entry never moves its own position.
                    presenter.putOffset(s,batch.size()-1);
                }
                break;
            case 3:
                for(int i = 0; i <sectionEvent.getCount(); i++){
                    int s = sectionEvent.section;
                    if( s < 0){
                        s = sectionEvent.getFrom() + i;
                    }
                    int idx = 0;
                    if(sectionEvent.section>=0){
                        idx = sectionEvent.getFrom() + i;
                    }
                    // remove(int) takes out the single row at the computed position, then the
                    // group's offset entry is dropped.
                    presenter.listData.remove(presenter.withOffset(s,idx));
                    presenter.mMap4Offset.remove(s);
                }
                break;
        }
        // When loading is not showing, the state follows this event's list at once; when it is, a
        // single delayed wait starts instead of hiding loading immediately.
        if(presenter.mLastState == null || !"loading".equals(presenter.mLastState.state)){
            presenter.setState(new ContractCategoryList.State( modelList.size()>0?"normal":"empty", false));
        }else{
            if(!presenter.mInWaitLoding){
                presenter.mInWaitLoding = true;
                presenter.delayCheckLoading(modelList);
            }
        }

        // getAndSet lets only the first event commit the metric.
        if(presenter.mFirstLoad.getAndSet(false)){
            Map<String,String> dimensions = new HashMap<>();
            // Dimension "0" when the page was opened with onTab true, otherwise "1"; loadSize
            // counts groups in the event, not rows.
            dimensions.put("type",presenter.mOpenContext.getParam().getBoolean("onTab") ? "0" : "1");

            Map<String,Double> meter = new HashMap<>();

            meter.put("dataLoadTime",(double) (System.currentTimeMillis() - startTime));
            meter.put("loadSize",(double)modelList.size());

            MsgMonitor.commitStat("messageBox","MainPageLoad",dimensions,meter);
        }
    }

    /**
     * Inserts each addon from props into the flat list. Its index map gives type, value, condition
     * and priority; "time" places it by row timestamps relative to now or to the epoch, "order" at
     * a fixed position, and any other type adds nothing. Addon rows keep the default time and
     * priority of a new ItemViewObject.
     */
    private void plusAddons(List<ItemViewObject> list) {
        String type;
        long time;
        String condition;
        int priority;
        for (ContractCategoryList.Item item : mProps.addons) {
            ItemViewObject vo = new ItemViewObject();
            vo.componentName = item.name;
            if (item.ext != null) {
                vo.data.putAll(item.ext);
            }
            type = null;
            time = 0;
            condition = null;
            priority = 0;

            // If a read throws, fields not yet read keep their reset defaults (null or 0), while
            // those already read keep their values.
            try {
                time = ObjectUtil.toLong(item.index.get("value"));
                type = ObjectUtil.toString(item.index.get("type"), null);
                condition = ObjectUtil.toString(item.index.get("condition"), null);
                priority = ObjectUtil.toInt(item.index.get("priority"));
            } catch (Exception e) {
                // malformed index: keep the values read so far
            }

            if ("time".equals(type)) {
                String anchor = ObjectUtil.toString(item.index.get("anchor"), null);
                if ("now".equals(anchor)) {
                    // Example: value 86400000 with rows timed now-1h and now-3d gives atime =
                    // now-1d; row 0 is newer and skipped, row 1 is older, so the addon lands at
                    // index 1, between them.
                    long atime = System.currentTimeMillis() - time;
                    int index = 0;
                    // Stops at the first row whose priority is no higher than the addon's and
                    // whose time is nonzero and at or before atime; if none, index reaches
                    // list.size() and the addon goes last.
                    for (; index < list.size(); index++) {
                        if (list.get(index).priority > priority) {
                            continue;
                        }
                        if (list.get(index).time == 0 || list.get(index).time > atime) {
                            continue;
                        }
                        break;

                    }
                    for (; index < list.size(); index++) {
                        //同优先级矫正
                        if (list.get(index).priority > priority) {
                            continue;
                        }
                        break;
                    }
                    // "alongBelow" skips the addon unless at least one row would follow it.
                    if ("alongBelow".equals(condition)) {
                        if (index + 1 >= list.size()) {
                            continue;
                        }
                    }
                    list.add(index, vo);
                } else if ("1970".equals(anchor)) {
                    // Scans upward from the last row for the nearest row whose priority is no
                    // higher and whose time is nonzero and at least value.
                    int index = list.size() - 1;
                    for (; index >= 0; index--) {
                        if (list.get(index).priority > priority) {
                            continue;
                        }
                        if (list.get(index).time == 0 || list.get(index).time < time) {
                            continue;
                        }
                        break;

                    }
                    if (index < 0) {
                        index = 0;
                    }
                    // From -1, index is first moved to 0; this loop then moves it past the
                    // higher-priority rows.
                    for (; index < list.size(); index++) {
                        //同优先级矫正
                        if (list.get(index).priority > priority) {
                            continue;
                        }
                        break;
                    }
                    if ("alongBelow".equals(condition)) {
                        if (index + 1 >= list.size()) {
                            continue;
                        }
                    }
                    // A match on the last row appends the addon after it; otherwise it goes in
                    // before the matched row.
                    if (index < list.size() -1) {
                        list.add(index, vo);
                    } else {
                        list.add(vo);
                    }
                }

            }else if("order".equals(type)){
                // With "alongBelow", a position that leaves no row after it skips the addon: value
                // 3 on a 4-row list gives 3 + 1 >= 4, so it is skipped.
                if("alongBelow".equals(condition)){
                    if(time + 1 >= list.size()){
                        continue;
                    }
                }
                // Example: value 2, row priorities [0, 0, 5, 0] and addon priority 0: index 2 is
                // passed over for its higher priority, so the addon is inserted at 3.
                int index = (int)time;
                for (; index < list.size(); index++) {
                    //同优先级矫正
                    if (list.get(index).priority > priority) {
                        continue;
                    }
                    break;
                }

                // Positions past the last row append.
                if(index > list.size() - 1){
                    list.add(vo);
                }else {
                    list.add(index,vo);
                }
            }
        }
    }

    /**
     * Seeds listData from cached groups before start, without recording offsets; a null list
     * leaves everything as it was. isPureCache decides how start picks its first state.
     */
    public void setInitData(List<CategoryModel> dataObjects, boolean isPureCache) {
        if (dataObjects == null) {
            return;
        }
        List<ItemViewObject> listViewData = new ArrayList<>();
        for (int i = 0; i < dataObjects.size(); i++) {
            listViewData.addAll(convert(dataObjects.get(i)));
        }
        attachContext(listViewData, new HashMap<String, Object>(1));
        listData.reset(listViewData);
        mPartDataFlag = isPureCache;
    }

    /**
     * Copies ctx, with a fresh uiStartTime, into each row's ext and sets idx to the row's index
     * before removal, then removes rows of the section component. Because idx is taken first, rows
     * after a removed section keep their pre-removal index. A nonempty ext.ccode on a section row
     * is logged.
     */
    private void attachContext(List<ItemViewObject> viewList, Map<String, Object> ctx) {
        ctx.put("uiStartTime", System.currentTimeMillis());
        List<ItemViewObject> section = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            ItemViewObject itemViewObject = viewList.get(i);
            if (itemViewObject != null){
                if (itemViewObject.ext == null) {
                    itemViewObject.ext = new HashMap<>();
                }
                if (!CollectionUtil.isEmpty(ctx)) {
                    itemViewObject.ext.putAll(ctx);
                }
                itemViewObject.ext.put("idx", i);
                if("component.message.category.section".equals(itemViewObject.componentName)){
                    section.add(itemViewObject);
                    String code = ValueUtil.getString(itemViewObject.data, "ext.ccode");
                    if(!TextUtils.isEmpty(code)){
                        MessageLog.e(TAG,code);
                    }
                }
            }
        }
        if(!CollectionUtil.isEmpty(section)){
            viewList.removeAll(section);
        }
    }

    @Nullable
    public ItemViewObject tranDO2VO(CategoryModel dataObject) {
        ItemViewObject itemViewObject = new ItemViewObject();
        if (dataObject == null) {
            return itemViewObject;
        }
        if (dataObject.categoryModels != null && dataObject.categoryModels.size() > 0) {
            itemViewObject.componentName = "component.message.category.title";
        } else if (!TextUtils.isEmpty(dataObject.component) && !"component.message.category.conversation".equals(dataObject.component)){
            if ("component.message.category.section".equals(dataObject.component)) {
                //section 无数据不展示
                if(dataObject.categoryModels == null || dataObject.categoryModels.size() == 0){
                    return null;
                }
            }
            itemViewObject.componentName = dataObject.component;
        } else {
            ConversationViewObject conversationViewObject = new ConversationViewObject();
            conversationViewObject.title = ObjectUtil.toString(dataObject.getData().get("view.title"), "");
            conversationViewObject.extTitle = ObjectUtil.toString(dataObject.getData().get("view.extTitle"), "");
            conversationViewObject.titleTip = ObjectUtil.toString(dataObject.getData().get("view.tag"), "");
            conversationViewObject.headPic = ObjectUtil.toString(dataObject.getData().get("view.headIcon"), "");
            conversationViewObject.content = ObjectUtil.toString(dataObject.getData().get("view.content"), "");
            conversationViewObject.rightContent = ObjectUtil.toString(dataObject.getData().get("view.rightContent"), null);
            conversationViewObject.leftIcon = ObjectUtil.toString(dataObject.getData().get("view.leftIcon"), null);
            conversationViewObject.rightIcon = ObjectUtil.toString(dataObject.getData().get("view.rightIcon"), null);
            conversationViewObject.unReadNum = ObjectUtil.toInt(dataObject.getData().get("view.tipNumber"));
            conversationViewObject.speakerInfo = ObjectUtil.toString(dataObject.getData().get("view.notice"), "");
            conversationViewObject.dialogFlags = ObjectUtil.toInt(dataObject.getData().get("view.dialogFlags"));
            // Pinned and guided are true only for the value 1.
            conversationViewObject.isPinned = ObjectUtil.toInt(dataObject.getData().get("view.sticked")) == 1;
            conversationViewObject.isGuided = ObjectUtil.toInt(dataObject.getData().get("view.guide")) == 1;
            conversationViewObject.summaryType = ObjectUtil.toInt(dataObject.getData().get("var.summaryType"));
            conversationViewObject.tipType = ObjectUtil.toInt(dataObject.getData().get("view.tipType"));

            itemViewObject = conversationViewObject;
        }
        // When isSamplingRate returns true for categoryDXSwitch, a conversation row switches to
        // the conversation2 component.
        if(ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch","categoryDXSwitch",sDefaultDXUse) && "component.message.category.conversation".equals(dataObject.component)) {
            itemViewObject.componentName = "component.message.category.conversation2";
        }

        // time and priority are what plusAddons compares when placing addons.
        itemViewObject.time = ObjectUtil.toLong(dataObject.getData().get("sort.key"));
        itemViewObject.priority = ObjectUtil.toInt(dataObject.getData().get("sort.priority"));
        itemViewObject.dataObject = dataObject;
        itemViewObject.data = dataObject.getData();
        return itemViewObject;
    }



    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean intercept = false;
        switch (event.name) {
            case "event.message.category.item.click":
                intercept = onItemClick(event.intArg0, listData.get(event.intArg0));
                break;
            case "event.message.category.item.long":
                intercept = onItemLongClick(event.intArg0, listData.get(event.intArg0));
                break;
            case "event.message.category.loadmore":
                intercept = onLoadMore();
                break;
            case "event.message.category.dialog.click":
                onDialogClick(event);
                break;
            case "event.message.category.refresh":
                intercept = onRefresh();
                break;
        }
        return intercept;
    }
    /**
     * Acts only when an operations object exists and the event carries a row backed by a
     * CategoryModel; strArg0 chooses remove, setRead, pin on or off, or remind with level 1, and
     * any other label does nothing.
     */
    private void onDialogClick(BubbleEvent event) {
        if (mOpCategory == null) {
            return;
        }
        if (event.object instanceof ItemViewObject) {
            if (((ItemViewObject)event.object).dataObject instanceof CategoryModel) {
                String identifier = mOpenContext.getIdentifier();
                CategoryModel conversationData = (CategoryModel)(((ItemViewObject)event.object).dataObject);
                if ("删除会话".equals(event.strArg0)) {
                    mOpCategory.remove(identifier, conversationData);
                } else if ("标记已读".equals(event.strArg0)) {
                    mOpCategory.setRead(identifier, conversationData);
                } else if ("置顶会话".equals(event.strArg0)) {
                    mOpCategory.pin(identifier, conversationData, true);
                } else if ("取消置顶".equals(event.strArg0)) {
                    mOpCategory.pin(identifier, conversationData, false);
                } else if ("免打扰".equals(event.strArg0)) {
                    mOpCategory.remind(identifier, conversationData, 1);
                }

            }
        }
    }
    private boolean onItemLongClick(int position, ItemViewObject item) {
        if (item instanceof ConversationViewObject) {
            mDialogController.onItemLongClick((ConversationViewObject)item);
        }
        return true;
    }

    /**
     * Opens the model's actionUrl, falling back to the application when there is no page context.
     */
    private boolean onItemClick(int position, ItemViewObject item) {
        MessageLog.e("MSGAPM","category item click:"+System.currentTimeMillis());
        if (item.dataObject instanceof CategoryModel) {
            CategoryModel categoryModel = (CategoryModel)item.dataObject;
            Nav.from((mOpenContext == null || mOpenContext.getContext() == null)? Env.getApplication(): mOpenContext.getContext()).toUri(categoryModel.actionUrl);
        }
        return true;
    }

    private boolean onLoadMore() {
        return true;
    }

    /**
     * Flags refreshing true; the next section event resets it to false.
     */
    private boolean onRefresh() {
        setProperty("refreshing", true);
        mDialogController.onStart(2);
        mModelImpl.refresh(mOpenContext.getIdentifier(),mProps.modelCode);

        return true;
    }

    @Override
    public void end() {
        super.end();
        disposables.dispose();
    }

    private void putOffset(int go, int co){
        this.mMap4Offset.put(go, co);
    }
    private void resetOffset(){
        this.mMap4Offset.clear();
    }
    /**
     * Example: rows [addon, g0 header, g0 child, g0 child, g1] with offsets {0:2, 1:0} become
     * {-1:1, 0:2, 1:0}.
     */
    private void offsetAddons(List<ItemViewObject> list, Map<ItemViewObject, Integer> groups){
        int group = -1;
        for (ItemViewObject row : list) {
            Integer g = groups.get(row);
            if (g != null) {
                group = g;
            } else {
                Integer c = this.mMap4Offset.get(group);
                putOffset(group, c == null ? 1 : c + 1);
            }
        }
    }
    /**
     * Flat position is go + idx plus every positive count stored under a lower key. With {-1:1,
     * 0:2}, withOffset(1,0) = 1 + 1 + 2 = 4, matching one leading addon, three rows for group 0,
     * then group 1.
     */
    private int withOffset(int go, int idx){
        int offset = idx + go;
        Map<Integer, Integer> map = this.mMap4Offset.headMap(go);
        for(int i : map.values()){
            if(i > 0){
                offset = offset + i;
            }
        }
        return offset;
    }
}
