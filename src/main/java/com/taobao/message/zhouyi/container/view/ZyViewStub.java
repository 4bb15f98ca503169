/*
 * Abstract view stub that swaps itself out of its parent for a view the bind service builds from a
 * layout id and the domain model's view-model. inflate takes the layout from onCreateView when
 * none is set and reuses an earlier inflated view if there is one. It then calls onViewShow, the
 * inflate listener and onFinishChildInflate, in that order. The host drives onCreate through
 * onDestroy. Each lifecycle call posts a LifecycleEvent on the view-model's event bus before
 * notifying the domain model, and onCreate and onDestroy register and unregister this view on the
 * default EventBus. onCreateInflateView starts loadData, which subclasses may override.
 */
package com.taobao.message.zhouyi.container.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.zhouyi.base.ZyFeatureView;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import java.lang.ref.WeakReference;

public abstract class ZyViewStub extends ZyFeatureView {

    public ZyViewStub(Activity activity) {
        super(activity);
    }

    public ZyViewStub(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ZyViewStub(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyViewStub(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each lifecycle method calls this twice, so it must return the same instance each time, or
     * the event and the notification reach different models.
     */
    @NonNull
    public abstract IDomainModel getDomainModel();

    @Override
    public View inflate() {
        final ViewParent viewParent = getParent();
        // A zero layout means none was given; the subclass supplies one through onCreateView.
        if (mLayoutResource == 0) {
            mLayoutResource = onCreateView();
        }
        // Without a ViewGroup parent this throws IllegalStateException, and with no layout even
        // after onCreateView it throws IllegalArgumentException.
        if (viewParent != null && viewParent instanceof ViewGroup) {
            if (mLayoutResource != 0) {
                final ViewGroup parent = (ViewGroup) viewParent;
                // On a second inflate the earlier view is reused after it is detached, because
                // Android refuses to add a view that still has a parent.
                View view = mInflatedView;
                if (view == null) {
                    view = onInflateViewBinding();
                } else {
                    removeParent(view);
                }
                // The index is read before the stub is removed, so the new view takes the stub's
                // exact slot.
                final int index = parent.indexOfChild(this);
                parent.removeViewInLayout(this);
                // The stub's layout params, if any, carry over to the inflated view.
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    parent.addView(view, index, layoutParams);
                } else {
                    parent.addView(view, index);
                }
                // The tag links the inflated view back to this stub.
                view.setTag(STUB_TAG_ID, this);
                // Both references are updated so that a later inflate reuses this view.
                mInflatedViewRef = new WeakReference<>(view);
                mInflatedView = view;
                onViewShow();
                if (mInflateListener != null) {
                    mInflateListener.onInflate(this, view);
                }
                onFinishChildInflate();
                return view;
            } else {
                throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
            }
        } else {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The check prevents a second registration if onCreate runs more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onResume() {
        // The event is posted before onActivityResume runs, and the same order holds in onPause,
        // onStop and onDestroy.
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_RESUME));
        getDomainModel().onActivityResume();
    }

    public void onPause() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_PAUSE));
        getDomainModel().onActivityPause();
    }

    public void onStop() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_STOP));
        getDomainModel().onActivityStop();
    }

    public void onDestroy() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DESOTRY));
        getDomainModel().onActivityDestory();
        // Unregistering comes last, after the destroy event and onActivityDestory.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public View onInflateViewBinding() {
        // Binds the layout to the view-model through the bind service. BindContext carries this
        // stub and its context.
        return ZyServiceManager.getInstance().getBindService(getContext()).bind(new BindContext(this, getContext()), mLayoutResource, getDomainModel().getViewModel());
    }

    @Override
    public void onCreateInflateView() {
        super.onCreateInflateView();
        // Loading starts as soon as the base has created the inflated view.
        this.loadData();
    }

    public void loadData() {
        // Every case in this callback is empty, so the stub ignores load results. ZyWeexView
        // overrides loadData with a local load instead.
        getDomainModel().load(new MtopModelLoadDataCallBack() {
            @Override
            public void onLoadEvent(DataLoadEvent event, String loadId) {
                switch (event) {
                    case LOADING:
                        break;
                    case NO_DATA:
                        break;
                    case NO_NET:
                        break;
                    case SUCCESS:
                        break;
                }
            }

            @Override
            public void onLoadEvent(DataLoadEvent event, String loadId, Object responsePOJO) {
                switch (event) {
                    case LOADING:
                        break;
                    case NO_DATA:
                        break;
                    case NO_NET:
                        break;
                    case SUCCESS:
                        break;
                }
            }

            @Override
            public void onError(String requestId, String errorCode, String errorMessage, Object source) {

            }
        });
    }
}
