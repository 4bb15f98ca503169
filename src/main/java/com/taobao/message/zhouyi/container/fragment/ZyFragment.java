/*
 * Pluggable container fragment that builds a ZyDomainModel around a ZyModel on first use and
 * relays lifecycle, load and error events to the zyCallBack carried in its ZyFragmentContext. The
 * weex placeholder is built in two cases: when the model is first created, unless zyDelayed is
 * set, and later each time the fragment becomes visible or gets a new context while visible.
 * Lifecycle events are fanned out to every LifecycleModel collected from earlier events, and that
 * list is dropped after a destroy event. Load and error callbacks only forward to zyCallBack.
 */
package com.taobao.message.zhouyi.container.fragment;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.base.ZyFeatureFragment;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架Fragment 可拔插
 */
@SuppressLint("ValidFragment")
public class ZyFragment extends ZyFeatureFragment implements MtopModelLoadDataCallBack {

    public static final String TAG = "ZyFragment";

    public static final String ZY_FRAGMENT_LOAD_LOCAL_DATA = "zy_fragment_load_local_data";

    public ZyFragmentContext mZyContext;
    public ZyDomainModel mZyDomainModel;

    public List<LifecycleModel> mLifecycleModels;

    public ZyFragment() {
        super();
    }

    /**
     * Passing the context here lets the first getDomainModel call build the placeholder straight
     * away.
     */
    public ZyFragment(ZyFragmentContext mZyContext) {
        this.mZyContext = mZyContext;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.zy_layout;
    }

    @Override
    public IDomainModel getDomainModel() {
        // The model is built once, so a context set later reaches it only through
        // createPlaceholder and not through this branch.
        if (this.mZyDomainModel == null) {
            ZyModel zyModel = new ZyModel();
            // When zyDelayed is true no placeholder is built here; one is built later by
            // createPlaceholder once the fragment is visible.
            if (mZyContext != null && !mZyContext.zyDelayed) {
                zyModel.setPlaceholderData(mZyContext);
            }
            mZyDomainModel = new ZyDomainModel(zyModel);
        }
        return this.mZyDomainModel;
    }


    @Override
    public void loadData() {
        // Uses this fragment as the load callback, so results come back through the onLoadEvent
        // and onError methods below and are passed on to zyCallBack.
        getDomainModel().loadLocal(this, ZY_FRAGMENT_LOAD_LOCAL_DATA);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // createPlaceholder does nothing while mZyDomainModel is still null, so becoming visible
        // before getDomainModel has run builds nothing.
        if (isVisibleToUser) {
            createPlaceholder();
        }
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            // Runs on both show and hide, and passes a null model if getDomainModel has not run
            // yet.
            mZyContext.zyCallBack.delayedCallBack(mZyDomainModel, isVisibleToUser);
        }
    }

    /**
     * Replaces the context. The placeholder is rebuilt now only if the fragment is visible;
     * otherwise it waits for the next setUserVisibleHint(true).
     */
    public void setPlaceholderData(ZyFragmentContext zyContext) {
        this.mZyContext = zyContext;
        if (getUserVisibleHint()) {
            createPlaceholder();
        }
    }

    private void createPlaceholder() {
        if (mZyContext == null) {
            return;
        }
        if (mZyDomainModel != null) {
            // Returns false when the type is not "weex", the bundle url is empty, or the same url
            // is already loaded. So showing the fragment again with an unchanged context neither
            // recreates the weex view nor fires createCallBack again.
            boolean isCreate = mZyDomainModel.getZyModel().setPlaceholderData(mZyContext);
            TLog.logi(TAG, "createPlaceholder isCreate : " + isCreate + " -- " + mZyContext.zyType + " -- " + JSON.toJSONString(mZyContext.zyData));
            if (isCreate && mZyContext.zyCallBack != null) {
                mZyContext.zyCallBack.createCallBack(mZyDomainModel);
            }
        }
    }

    public ZyFragmentContext getZyContext() {
        return mZyContext;
    }

    public void onEventMainThread(LifecycleEvent event) {
        // zyCallBack is told first, even when the event is null and even before any model exists.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.lifecycleCallBack(event, mZyDomainModel);
        }
        if (event == null) {
            return;
        }
        if (mLifecycleModels == null) {
            mLifecycleModels = new ArrayList<>();
        }
        // Each LifecycleModel is stored once. Models from earlier events keep getting later
        // actions: if model B was added earlier and a resume event brings model A, both A and B
        // get onResume.
        if (event.lifecycleModel != null && !mLifecycleModels.contains(event.lifecycleModel)) {
            mLifecycleModels.add(event.lifecycleModel);
        }
        if (mLifecycleModels != null && mLifecycleModels.size() > 0) {
            for (LifecycleModel lifecycleModel : mLifecycleModels) {
                switch (event.getAction()) {
                    case ON_RESUME:
                        lifecycleModel.onResume();
                        break;
                    case ON_STOP:
                        lifecycleModel.onStop();
                        break;
                    case ON_PAUSE:
                        lifecycleModel.onPause();
                        break;
                    case ON_DESOTRY:
                        lifecycleModel.onDestroy();
                        break;
                    default:
                        break;
                }
            }
            // 销毁后清空, 放在遍历之外避免并发修改
            if (event.getAction() == LifecycleEvent.Action.ON_DESOTRY) {
                mLifecycleModels.clear();
                // After a destroy, the next event starts a new, empty list.
                mLifecycleModels = null;
            }
        }
    }

    //加载数据回调 开始 成功 失败 空数据
    @Override
    public void onLoadEvent(DataLoadEvent event, String id) {
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.onLoadEvent(event, id);
        }
    }

    //加载数据回调
    @Override
    public void onLoadEvent(DataLoadEvent event, String id, Object resPOJO) {
        // resPOJO is not passed on; zyCallBack gets the same two-argument onLoadEvent as above.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.onLoadEvent(event, id);
        }
    }

    //加载数据回调 失败
    @Override
    public void onError(String id, String errorCode, String errorMsg, Object err) {
        // The error arguments are passed through unchanged.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.onError(id, errorCode, errorMsg, err);
        }
    }

}
