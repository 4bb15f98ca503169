package com.taobao.message.container.common.component;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of every component of the dynamic container. It keeps its props, runtime context, id and
 * parent; on create it attaches the extensions named in its ComponentInfo and the default ones of
 * its class, which then follow its lifecycle and see its events first; when mounted it tells its
 * parents with the "event.base.frame.didMount" event.
 */
public abstract class AbsComponent<PROPS> extends EventProcessor implements IComponentized<PROPS> {
    public static final String TAG = "AbsComponent";

    public PROPS mProps;
    public RuntimeContext mRuntimeContext;
    public AbsComponentGroup mParent;
    public String mId;
    public boolean mIsCore;
    public List<IComponentExtension> mExtensions = new ArrayList<>();
    public List<ActionBridge4Component> mActionBridges = new ArrayList<>();
    private int mMountGeneration;

    @CallSuper
    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        this.mRuntimeContext = runtimeContext;
        ComponentInfo info = runtimeContext == null ? null : runtimeContext.getComponentInfo();
        Set<String> exclusive = parseNames(info == null ? null : info.exclusiveExtensions);
        List<IComponentExtension> extensions = new ArrayList<>(ComponentExtensionManager.instance().getDefaultExtensions(getClass().getName()));
        for (String name : parseNames(info == null ? null : info.extensions)) {
            IComponentExtension extension = ComponentExtensionManager.instance().getExtension(name);
            if (extension == null) {
                MessageLog.w(TAG, "extension not found: " + name);
            } else {
                extensions.add(extension);
            }
        }
        for (IComponentExtension extension : extensions) {
            if (exclusive.contains(extension.getName())) {
                continue;
            }
            addExtension(extension);
        }
    }

    /**
     * Attaches an extension: it is created with this component's context and sees its events.
     */
    public void addExtension(IComponentExtension extension) {
        if (extension == null) {
            return;
        }
        mExtensions.add(extension);
        extension.onCreate(mRuntimeContext);
        addExtensionNode(extension, 0);
    }

    private static Set<String> parseNames(String json) {
        Set<String> names = new HashSet<>();
        if (!TextUtils.isEmpty(json)) {
            JSONArray array = JSON.parseArray(json);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    names.add(array.getString(i));
                }
            }
        }
        return names;
    }

    @Override
    public RuntimeContext getRuntimeContext() {
        return mRuntimeContext;
    }

    public PROPS getProps() {
        return mProps;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public boolean isCore() {
        return mIsCore;
    }

    public void setCore(boolean core) {
        this.mIsCore = core;
    }

    public AbsComponentGroup getParent() {
        return mParent;
    }

    public void assignParent(AbsComponentGroup parent) {
        this.mParent = parent;
    }

    public void addActionBridge(ActionBridge4Component bridge) {
        if (bridge != null) {
            mActionBridges.add(bridge);
        }
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        this.mProps = props;
        final int generation = ++mMountGeneration;
        for (IComponentExtension extension : new ArrayList<>(mExtensions)) {
            if (extension.delayInitTime() > 0) {
                MDCUtil.postDelayed(() -> {
                    if (generation == mMountGeneration) {
                        extension.componentWillMount(this);
                    }
                }, extension.delayInitTime());
            } else {
                extension.componentWillMount(this);
            }
        }
        for (ActionBridge4Component bridge : mActionBridges) {
            bridge.onCreate(this);
        }
    }

    @CallSuper
    @Override
    public void componentDidMount() {
        for (IComponentExtension extension : new ArrayList<>(mExtensions)) {
            extension.componentDidMount();
        }
        dispatch(new BubbleEvent<>("event.base.frame.didMount", this));
    }

    @CallSuper
    @Override
    public void componentWillReceiveProps(PROPS props) {
        this.mProps = props;
        for (IComponentExtension extension : new ArrayList<>(mExtensions)) {
            extension.componentWillReceiveProps();
        }
    }

    @CallSuper
    @Override
    public void componentWillUnmount() {
        mMountGeneration++;
        for (IComponentExtension extension : new ArrayList<>(mExtensions)) {
            extension.componentWillUnmount();
            removeExtensionNode(extension);
        }
        for (ActionBridge4Component bridge : mActionBridges) {
            bridge.onDestroy();
        }
    }

    @CallSuper
    @Override
    public void onReceive(NotifyEvent<?> event) {
        for (IComponentExtension extension : new ArrayList<>(mExtensions)) {
            extension.onReceive(event);
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }

    @Override
    public Map<String, Object> getSnapshot() {
        return null;
    }
}
