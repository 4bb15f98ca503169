/*
 * Sets up tracking for an application and wraps each accepted activity's content in a
 * TrackerFrameLayout. init copies the flags into TrackConfig's static fields. It registers the
 * lifecycle callbacks only when either tracking flag is on. Those callbacks attach the layout on
 * resume and post numbered messages to the shared tracking handler on pause. One lazily created
 * instance holds the common info and the track callback.
 */
package app.track.callback;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.viewtracker.internal.ui.TrackerFrameLayout;

import app.track.config.TrackConfig;
import app.track.log.TrackLogger;
import app.track.view.dispatch.worker.TrackHandlerManager;
import app.track.view.event.DefaultTrackCallback;
import app.brilarel.PageTrackerManager;

import java.util.HashMap;

public class SdkClient {
    public static SdkClient instance;
    public LifecycleCallbacks lifecycleCallbacks;

    public HashMap<String, String> commonInfo = new HashMap<>();
    public TrackCallback listener;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SdkClient getInstance() {
        if (instance == null) {
            instance = new SdkClient();
        }
        return instance;
    }

    /**
     * Each call registers a new callbacks object. It has to run before activities resume, because
     * the lifecycle callbacks are what attach the layouts.
     */
    public void init(Application application, boolean trackEnabled, boolean lifecycleTrackEnabled, boolean commonParam) {
        TrackConfig.application = application;
        TrackConfig.trackEnabled = trackEnabled;
        TrackConfig.lifecycleTrackEnabled = lifecycleTrackEnabled;
        PageTrackerManager.getInstance().registerOrangeListener();
        if (TrackConfig.trackEnabled || TrackConfig.lifecycleTrackEnabled) {
            lifecycleCallbacks = new LifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public HashMap<String, String> getCommonInfo() {
        return this.commonInfo;
    }

    /**
     * The type goes into message.what and the object into message.obj, and the message is sent to
     * the handler from TrackHandlerManager. The work then runs on that handler's looper thread,
     * not on the caller's thread.
     */
    public final void postMessage(int type, Object o) {
        Handler handler = TrackHandlerManager.getInstance().getHandler();
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = o;
        handler.sendMessage(message);
    }

    /**
     * Returns without changes for a null activity, a TabActivity, a missing or empty content view,
     * or a content view whose first child is already a TrackerFrameLayout. This keeps repeated
     * resumes from wrapping the content more than once.
     */
    public void attachFrameLayout(Activity context) {
        if (context == null || context instanceof TabActivity) {
            return;
        }

        TrackLogger.log("attachTrackerFrameLayout activity " + context.toString());
        try {
            final ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content);
            if (rootView == null) {
                return;
            }
            if (rootView.getChildCount() > 0) {
                View firstChild = rootView.getChildAt(0);
                if (firstChild instanceof TrackerFrameLayout) {
                    TrackLogger.log("existed TrackerFrameLayout " + context.toString());
                    return;
                }
                TrackerFrameLayout frameLayout = new TrackerFrameLayout(context);
                // move all existing content children into the tracker layout
                while (rootView.getChildCount() > 0) {
                    // Always takes index 0 and removes it before re-adding, because a view must
                    // leave its parent before addView accepts it. Children keep their original
                    // order and their own layout params.
                    View preNode = rootView.getChildAt(0);
                    rootView.removeViewAt(0);
                    frameLayout.addView(preNode, preNode.getLayoutParams());
                }
                rootView.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TrackLogger.log("attach TrackerFrameLayout " + context.toString());
            }
        } catch (Exception e) {
            // An exception while moving views is logged rather than thrown back into the lifecycle
            // callback.
            TrackLogger.logException(e);
        }
    }

    /**
     * Installs DefaultTrackCallback whenever no listener is set, so callers never receive null.
     */
    public TrackCallback getListener() {
        if (listener == null) {
            listener = new DefaultTrackCallback();
        }
        return listener;
    }

    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (PageTrackerManager.getInstance().shouldAttachTo(activity)) {
                attachFrameLayout(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Acts only when lifecycle tracking is on and the page is accepted. pauseFlag is
            // checked before resumeFlag, so with the defaults (pause false, resume true) message
            // type 2 is posted.
            if (TrackConfig.lifecycleTrackEnabled
                    && PageTrackerManager.getInstance().shouldAttachTo(activity)) {
                if (activity == null || activity instanceof TabActivity)
                    return;

                TrackLogger.log("onActivityPaused activity " + activity.toString());

                if (TrackConfig.pauseFlag) {
                    postMessage(1, null);
                } else if (TrackConfig.resumeFlag) {
                    postMessage(2, null);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

}
