/*
 * Weex container view: a ZyViewStub whose domain model is built around a ZyModel on first use,
 * with the weex placeholder filled from a ZyWeexViewContext. Call order matters:
 * setZyWeexViewContext only stores the context, so it must run before the first getDomainModel
 * call, since that call alone reads the context into the model. Loading goes through loadLocal
 * with this view as the callback, and its handlers do nothing. Lifecycle events are passed to the
 * context callback and fanned out to collected LifecycleModels as in ZyFragment, and the list is
 * dropped after destroy.
 */
package com.taobao.message.zhouyi.container.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * WeexView
 */
public class ZyWeexView extends ZyViewStub implements MtopModelLoadDataCallBack {

    /**
     * Id that this view passes to loadLocal.
     */
    public static final String ZY_WEEX_VIEW_LOAD_LOCAL_DATA = "zy_weex_view_load_local_data";
    public ZyWeexViewContext mZyContext;//一些config 例如bundleurl
    public ZyDomainModel mZyDomainModel;
    public List<LifecycleModel> mLifecycleModels;

    public ZyWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadData() {
        // Replaces the stub's load, so onCreateInflateView starts a local load that reports to the
        // empty handlers below.
        getDomainModel().loadLocal(this, ZY_WEEX_VIEW_LOAD_LOCAL_DATA);
    }

    @Override
    @NonNull
    public IDomainModel getDomainModel() {
        // A context set after this first call is never applied to the model.
        if (this.mZyDomainModel == null) {
            ZyModel zyModel = new ZyModel();
            // When zyDelayed is true the placeholder is skipped, and nothing in this class builds
            // it later.
            if (mZyContext != null && !mZyContext.zyDelayed) {
                zyModel.setPlaceholderData(mZyContext);
            }
            mZyDomainModel = new ZyDomainModel(zyModel);
        }
        return this.mZyDomainModel;
    }

    @Override
    public int onCreateView() {
        // Layout the stub inflates in its own place.
        return R.layout.zy_layout;
    }

    public void onEventMainThread(LifecycleEvent event) {
        // zyCallBack gets the event before the null check, and gets a null model if getDomainModel
        // has not run yet.
        if (mZyContext != null && mZyContext.zyCallBack != null) {
            mZyContext.zyCallBack.lifecycleCallBack(event, mZyDomainModel);
        }
        if (event == null) {
            return;
        }
        if (mLifecycleModels == null) {
            mLifecycleModels = new ArrayList<>();
        }
        // Each model is stored once, and models from earlier events also get later actions.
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

    /**
     * 设置weex配置上下文
     */
    public void setZyWeexViewContext(ZyWeexViewContext mZyContext) {
        // Only stores the context; the placeholder is not rebuilt here.
        this.mZyContext = mZyContext;
    }

    /**
     * This view does not act on load results or errors.
     */
    @Override
    public void onLoadEvent(DataLoadEvent event, String mtopApi) {

    }

    @Override
    public void onLoadEvent(DataLoadEvent event, String mtopApi, final Object response) {

    }

    @Override
    public void onError(String requestId, String errorCode, String errorMessage, Object source) {

    }
}
