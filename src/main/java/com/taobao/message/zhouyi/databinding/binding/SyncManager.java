package com.taobao.message.zhouyi.databinding.binding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.kit.eventbus.EventBusException;
import com.taobao.message.zhouyi.databinding.ILifecycle;
import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.ValueXPath;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.observable.Observer;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.sync.ImageViewSync;
import com.taobao.message.zhouyi.databinding.sync.PlaceholderSync;
import com.taobao.message.zhouyi.databinding.sync.RatingBarSync;
import com.taobao.message.zhouyi.databinding.sync.RecyclerViewSync;
import com.taobao.message.zhouyi.databinding.sync.TextViewSync;
import com.taobao.message.zhouyi.databinding.sync.ViewSync;
import com.taobao.message.zhouyi.databinding.sync.WeexSync;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one bound page's views in step with its view model: each bound view (its attributes and
 * their xpaths) is shown through the attribute handlers registered for its class (the nearest
 * class up its hierarchy) when the views are created and each time the data is loaded, and each
 * observable field a view is bound to updates that view's attributes when it changes (on the main
 * thread).
 *
 * <p>REGISTER holds the handlers of all pages, by view class (and event action); a view, a view
 * group (placeholder), a frame (weex page), a text, an image, a rating bar and a recycler view have
 * theirs from the start.
 */
public class SyncManager {

    public static final Register REGISTER = new Register();

    public static class Register {
        public final Map<Class, IAttributesSync> attributesSyncs = new ConcurrentHashMap<>();
        public final Map<Class, IAnimateSync> animateSyncs = new ConcurrentHashMap<>();
        public final Map<String, IEventSync> eventSyncs = new ConcurrentHashMap<>();

        Register() {
            attributesSyncs.put(View.class, new ViewSync());
            attributesSyncs.put(ViewGroup.class, new PlaceholderSync());
            attributesSyncs.put(FrameLayout.class, new WeexSync());
            attributesSyncs.put(TextView.class, new TextViewSync());
            attributesSyncs.put(ImageView.class, new ImageViewSync());
            attributesSyncs.put(RatingBar.class, new RatingBarSync());
            attributesSyncs.put(RecyclerView.class, new RecyclerViewSync());
        }

        public void register(Class vclass, IAttributesSync attributesSync) {
            attributesSyncs.put(vclass, attributesSync);
        }

        public void register(Class vclass, IAnimateSync animateSync) {
            animateSyncs.put(vclass, animateSync);
        }

        public void register(String eventAction, IEventSync eventSync) {
            eventSyncs.put(eventAction, eventSync);
        }

        /** The handlers of exactly this class, made (as a plain view's) when it has none yet. */
        public IAttributesSync on(Class vclass) {
            IAttributesSync sync = attributesSyncs.get(vclass);
            if (sync == null) {
                sync = new ViewSync();
                attributesSyncs.put(vclass, sync);
            }
            return sync;
        }

        /** The handlers of the nearest registered class up the view's hierarchy. */
        public IAttributesSync find(Class vclass) {
            for (Class type = vclass; type != null; type = type.getSuperclass()) {
                IAttributesSync sync = attributesSyncs.get(type);
                if (sync != null) {
                    return sync;
                }
            }
            return null;
        }
    }

    public IViewModel iViewModel;
    public List<AttributeEvent> bindings = new CopyOnWriteArrayList<>();
    public Map<String, Observer> fieldObservers = new ConcurrentHashMap<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public SyncManager(IViewModel iViewModel) {
        this.iViewModel = iViewModel;
        try {
            iViewModel.getEventBus().register(this);
        } catch (EventBusException e) {
            // has its handler, never thrown
        }
    }

    /** Keeps a view's bindings and lets its handlers prepare it. */
    public void addBinding(AttributeEvent attributeEvent, BindContext bindContext) {
        bindings.add(attributeEvent);
        IAttributesSync sync = REGISTER.find(attributeEvent.getView().getClass());
        if (sync != null) {
            sync.onCreateView(attributeEvent, bindContext);
        }
    }

    /** All views are inflated: they show the data and the view model is told. */
    public void onViewCreated() {
        syncAll();
        if (iViewModel instanceof ILifecycle) {
            ((ILifecycle) iViewModel).onViewCreated();
        }
    }

    public void onEventMainThread(LifecycleEvent event) {
        if (event != null && event.getAction() == LifecycleEvent.Action.ON_DATA_LOADED) {
            syncAll();
        }
    }

    public void syncAll() {
        observeFields();
        for (AttributeEvent binding : bindings) {
            IAttributesSync sync = REGISTER.find(binding.getView().getClass());
            if (sync != null) {
                sync.syncToView(binding, iViewModel, "");
            }
        }
    }

    private static String rootKey(String xpath) {
        if (xpath == null || !xpath.startsWith("$")) {
            return null;
        }
        String[] paths = new ValueXPath(xpath).paths();
        return paths == null || paths.length == 0 ? null : paths[0];
    }

    private void observeFields() {
        for (AttributeEvent binding : bindings) {
            for (String xpath : binding.getAttributes().values()) {
                final String key = rootKey(xpath);
                if (key == null) {
                    continue;
                }
                IObserableField field = iViewModel.getValue(key);
                if (!(field instanceof Observable)) {
                    continue;
                }
                Observer observer = fieldObservers.get(key);
                if (observer == null) {
                    observer = new Observer() {
                        @Override
                        public void update(Observable originObservable, final Object data) {
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                onFieldChanged(key, data);
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFieldChanged(key, data);
                                    }
                                });
                            }
                        }
                    };
                    fieldObservers.put(key, observer);
                }
                ((Observable) field).addObserver(observer);
            }
        }
    }

    /** Shows a changed field on each attribute bound to it; data is what the change carried. */
    public void onFieldChanged(String key, Object data) {
        for (AttributeEvent binding : bindings) {
            IAttributesSync sync = REGISTER.find(binding.getView().getClass());
            if (sync == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : binding.getAttributes().entrySet()) {
                if (key.equals(rootKey(entry.getValue()))) {
                    ISyncToView syncToView = sync.getSyncToView(entry.getKey());
                    if (syncToView != null) {
                        syncToView.syncToView(binding.getView(), entry.getValue(), iViewModel, data);
                    }
                }
            }
        }
    }
}
