/*
 * Drives one page-extension action built from JSON: it either loads a script evaluator and calls
 * its main function, or builds a GarsaVexView laid over the activity's decor view. Running waits
 * on two flags. shown is set by show(), and filtersSatisfied is set when no batch filter is
 * configured or when every batch request has answered through onMtopResponse. maybeRun calls run()
 * once both hold, and started limits it to one run. Batch responses are kept in responseMaps and
 * passed with the page info through config.extra, while each stream response is forwarded to the
 * running script or view; show, hide and cancel then toggle or tear down the attached container.
 */
package com.alibaba.wireless.lstretailer.pageextention;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexView;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.taobao.android.dinamic.property.ScreenTool;

import app.garsavex.loader.ScriptLoader;
import app.tracking2.PageTracker;
import app.albedor.FragmentSwitchTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One extension action bound to a page: it runs a script or attaches a GarsaVex view once the page
 * is shown and all batch requests have answered.
 */
public class PEAction {

    public final String TAG = PEAction.class.getSimpleName();
    public ActionConfig config;
    public DXViewCreator viewCreator;
    /**
     * Holds lowercased API names, and each one is removed when its response arrives. It stays null
     * when no non-empty batch list is configured.
     */
    public Set<String> batchRequests; // 请求完全返回才触发
    /**
     * Holds lowercased API names that are never removed, so every response for one of them is
     * forwarded.
     */
    public Set<String> streamRequests;// 每一个请求都会触发
    public WeakReference<Activity> activityRef;
    public DraggableFrameLayout draggableLayout;
    public GarsaVexView tinyView;
    public Evaluator scriptEvaluator;
    /**
     * Holds batch responses keyed by lowercased API name; fillExtra passes this map on under
     * "responseMaps".
     */
    public Map<String, JSONObject> responseMaps = new HashMap<>();
    public Disposable subscription;
    /**
     * Both this flag and shown must be true before maybeRun calls run.
     */
    public boolean filtersSatisfied = false;
    /**
     * Set only by show; nothing runs while it is false, even if the filters are already met.
     */
    public boolean shown = false;
    public boolean started = false; // 是否已经触发
    public ActionType actionType = ActionType.NONE;

    public enum ActionType {
        SCRIPT,
        GARSAVEX_VIEW,
        NONE
    }

    public class ActionConfig {
        public FragmentSwitchTracker.PageInfo2 pageInfo;
        public JSONObject extra;
        public String path;
        public JSONObject params;
    }

    /**
     * Passes no extra, so fillExtra later creates an empty one.
     */
    public PEAction(Activity activity, FragmentSwitchTracker.PageInfo2 currentPage, JSONObject actionJson) {
        this(activity, currentPage, actionJson, null);
    }

    public PEAction(Activity activity, FragmentSwitchTracker.PageInfo2 currentPage, JSONObject actionJson, JSONObject extra) {
        activityRef = new WeakReference<>(activity);
        // A null actionJson leaves config null and filtersSatisfied false, so this action never
        // runs.
        if (actionJson != null) {
            JSONObject action = actionJson.getJSONObject("action");
            if (action != null) {
                // Any type other than "script" or "view" keeps NONE, and run then does nothing
                // beyond marking started.
                String type = action.getString("type");
                if ("script".equals(type)) {
                    actionType = ActionType.SCRIPT;
                } else if ("view".equals(type)) {
                    actionType = ActionType.GARSAVEX_VIEW;
                }
                config = new ActionConfig();
                config.extra = extra;
                config.pageInfo = currentPage;
                config.path = action.getString("path");
                config.params = action.getJSONObject("param");
            }

            // filterMtops may be a plain array, which is treated as batch only, or an object
            // holding "batch" and "stream" arrays.
            Object filters = actionJson.get("filterMtops");
            if (filters != null) {
                if (filters instanceof JSONArray) {
                    parseBatchRequests((JSONArray) filters);
                } else if (filters instanceof JSONObject) {
                    JSONObject filterRequestObj = (JSONObject) filters;
                    JSONArray batch = filterRequestObj.getJSONArray("batch");
                    // A missing or empty batch array marks the filters satisfied even when a
                    // stream list is present.
                    parseBatchRequests(batch);

                    JSONArray stream = filterRequestObj.getJSONArray("stream");
                    parseStreamRequests(stream);
                }
            } else {
                filtersSatisfied = true;
                // Usually has no effect here because shown is still false; show calls maybeRun
                // later.
                maybeRun();
            }
        }
    }

    /**
     * Example: ["Mtop.A.Get"] yields {"mtop.a.get"}, which matches onMtopResponse because it also
     * lowercases the API name.
     */
    public final void parseBatchRequests(JSONArray batch) {
        if (batch == null || batch.isEmpty()) {
            filtersSatisfied = true;
            maybeRun();
        } else {
            batchRequests = new HashSet<>();
            for (int i = 0; i < batch.size(); i++) {
                String mtop = batch.getString(i).toLowerCase();
                batchRequests.add(mtop);
            }
        }
    }

    /**
     * An empty or missing list leaves streamRequests null, so no response is forwarded.
     */
    public final void parseStreamRequests(JSONArray stream) {
        if (stream == null || stream.isEmpty()) {
            return;
        } else {
            streamRequests = new HashSet<>();
            for (int i = 0; i < stream.size(); i++) {
                String mtop = stream.getString(i).toLowerCase();
                streamRequests.add(mtop);
            }
        }
    }

    public void onDismiss() {

    }

    public void onMtopResponse(String apiName, String response) {
        String msg = "onMtopResponse:" + apiName;

        // A response with an empty name or body is ignored entirely, tracking hit included.
        if (!TextUtils.isEmpty(apiName) && !TextUtils.isEmpty(response)) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PageExtention");
            hitBuilder.setControl("onMtopResponse");
            hitBuilder.setArg2(apiName);
            hitBuilder.send2();

            String api = apiName.toLowerCase();
            // Because the name is removed, a repeated response for the same API is neither counted
            // again nor stored; the first one is kept.
            if (batchRequests != null && batchRequests.contains(api)) {
                batchRequests.remove(api);
                JSONObject jsonResponse = JSON.parseObject(response);
                responseMaps.put(api, jsonResponse);
                // With batch {a, b}, response a leaves {b}; response b then empties the set and
                // triggers maybeRun.
                if (batchRequests.isEmpty()) {
                    filtersSatisfied = true;
                    maybeRun();
                }
            }
            // An API listed in both sets counts toward the batch and is also forwarded here.
            if (streamRequests != null && streamRequests.contains(api)) {
                // Wraps the response as {"request": api, "response": parsed body}.
                JSONObject jsonResponse = new JSONObject();
                jsonResponse.put("request", api);
                jsonResponse.put("response", JSON.parseObject(response));

                // tinyView and scriptEvaluator are set only after run, so stream responses that
                // arrive earlier reach neither.
                if (tinyView != null) {
                    tinyView.callOnData(jsonResponse);
                }
                // invoke onData in script
                if (scriptEvaluator != null) {
                    try {
                        // Exceptions thrown by the script's onData are discarded.
                        scriptEvaluator.invoke("onData", new Args(jsonResponse));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void show() {
        shown = true;
        // Once the container exists, show only restores its visibility; otherwise it gives
        // maybeRun a chance to start the action.
        if (draggableLayout != null) {
            draggableLayout.setVisibility(View.VISIBLE);
        } else {
            maybeRun();
        }
    }

    public void cancel() {
        // Disposing stops a pending script load from delivering its evaluator; the view container
        // is detached afterwards.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        removeContainer();
    }

    public void hide() {
        // Keeps the container attached and its state intact, so show can make it visible again.
        if (draggableLayout != null) {
            draggableLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void removeContainer() {
        if (draggableLayout != null) {
            ViewParent parent = draggableLayout.getParent();
            // The field is cleared only when the layout had a ViewGroup parent; a detached layout
            // stays referenced.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(draggableLayout);
                draggableLayout = null;
            }
        }
        if (viewCreator != null) {
            // Releases the creator even when no layout was attached.
            viewCreator.release();
        }
    }

    /**
     * Existing pageUrl, pageName and pageId entries are kept, while messages and responseMaps are
     * overwritten each time. config and its pageInfo must be non-null.
     */
    public final void fillExtra() {
        if (config.extra == null) {
            config.extra = new JSONObject();
        }
        if (!config.extra.containsKey("pageUrl")) {
            config.extra.put("pageUrl", config.pageInfo.url);
        }
        if (!config.extra.containsKey("pageName")) {
            config.extra.put("pageName", config.pageInfo.pageName);
        }
        if (!config.extra.containsKey("pageId")) {
            config.extra.put("pageId", config.pageInfo.tag);
        }
        if (config.pageInfo.params != null) {
            config.extra.put("messages", config.pageInfo.params);
        }
        if (responseMaps != null) {
            config.extra.put("responseMaps", responseMaps);
        }
    }

    public final void run() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PageExtention");
        hitBuilder.setControl("run");
        hitBuilder.send2();

        // started is set before the config check, so even an action without config runs at most
        // once; the tracking hit above is still sent on every call.
        if (started) {
            return;
        }
        started = true;
        if (config == null) {
            return;
        }
        if (actionType == ActionType.SCRIPT) {
            runScript();
        } else if (actionType == ActionType.GARSAVEX_VIEW) {
            openView();
        }
    }

    public final void runScript() {
        // Extra is filled first so that main receives the page info and batch responses.
        fillExtra();
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The evaluator is loaded on the io scheduler and delivered on the main thread, where it
        // is handed the activity.
        subscription = ScriptLoader.loadEvaluator(activity.getApplicationContext(), config.path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Evaluator>() {
                    @Override
                    public void accept(Evaluator evaluator) throws Exception {
                        if (evaluator != null) {
                            // Stored so that later stream responses reach its onData.
                            scriptEvaluator = evaluator;
                            // Exposes the activity to the script under this key.
                            evaluator.putExtra("tiny_ui_context", activity);
                            evaluator.invoke("main", new Args(config.extra));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Load failures are ignored; the action stays started and is not retried.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public final void maybeRun() {
        // Called from the constructor, parseBatchRequests, onMtopResponse and show; whichever call
        // finds both flags true starts the action.
        if (shown && filtersSatisfied) {
            try {
                run();
            } catch (Exception e) {
                // Exceptions from run are printed instead of reaching the caller.
                e.printStackTrace();
            }
        }
    }

    public final void openView() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The view is created before the attach checks, so it exists even when the decor view or
        // params are missing and nothing gets attached.
        tinyView = createTinyView(activity);
        PageTracker.HitBuilder hitBuilder0 = PageTracker.newCustomHit("PE_CONTEXT");
        hitBuilder0.setControl("PEViewCreated");
        hitBuilder0.putProperty("path", config.path);
        hitBuilder0.send2();


        String msg0 = "create GarsaVexView: " + config.path;
        final String closeOnSwipeDirection;
        ViewGroup viewGroup = findDecorView(activity);
        if (viewGroup != null) {
            // Without params no container is built and the view is never shown.
            if (config.params == null) {
                return;
            }
            draggableLayout = new DraggableFrameLayout(activity);
            // Dragging stays on unless draggable is the string "false"; a missing key keeps it
            // enabled.
            boolean canDrag = !"false".equals(config.params.getString("draggable"));
            if (!canDrag) {
                draggableLayout.disableDrag();
            }
            closeOnSwipeDirection = config.params.getString("closeOnSwipeDirection");
            if (!TextUtils.isEmpty(closeOnSwipeDirection)) {
                tinyView.setClickable(true);
                draggableLayout.setOnSwipeListener(new DraggableFrameLayout.OnSwipeListener() {
                    @Override
                    public void onSwipe(DraggableFrameLayout.OnSwipeListener.Direction direction) {
                        // The swipe direction's string form must equal the configured value; on a
                        // match the view slides out that way and is then removed.
                        if (direction.toString().equals(closeOnSwipeDirection)) {
                            animateOut(createSlideOutAnimation(direction.toString()));
                        }
                    }
                });
            }

            Animation enterAnimation = null;
            final Animation exitAnimation;
            // One value drives both animations: "left" slides in from the left and exits back to
            // the left.
            String animation = config.params.getString("enterAnim");
            if (!TextUtils.isEmpty(animation)) {
                enterAnimation = createSlideInAnimation(animation);
                exitAnimation = createSlideOutAnimation(animation);
            } else {
                exitAnimation = null;
            }
            JSONObject layout = config.params.getJSONObject("layout");
            FrameLayout.LayoutParams lp = buildLayoutParams(viewGroup.getContext(), layout);
            // The view sits inside the draggable layout, which is added to the decor view on top
            // of the page content.
            draggableLayout.addView(tinyView, lp);
            viewGroup.addView(draggableLayout);

            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PE_CONTEXT");
            hitBuilder.setControl("PEViewAttach");
            hitBuilder.putProperty("path", config.path);
            hitBuilder.send2();

            final Animation finalEnterAnimation = enterAnimation;
            tinyView.setCallback(new GarsaVexView.LoadCallback() {
                @Override
                public void showLoading(boolean b) {

                }

                @Override
                public void onReady() {
                    // The overlay and the entry animation wait until the view reports it is ready.
                    JSONObject overlayParam = config.params.getJSONObject("bg");
                    setupOverlay(overlayParam);

                    // 开始入场动画
                    if (finalEnterAnimation != null) {
                        tinyView.startAnimation(finalEnterAnimation);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // 主动关闭
                    removeContainer();
                }
            });
            final Animation finalExitAnimation = exitAnimation;
            // Replaces the script's exit function, so the view closes with the exit animation, or
            // at once when enterAnim is not set.
            tinyView.overrideFunction("exit", new TinyScript.Callable() {
                @Override
                public Value call(Evaluator evaluator, Value[] values) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PE_CONTEXT");
                    hitBuilder.setControl("PEViewCallExit");
                    hitBuilder.putProperty("path", config.path);
                    hitBuilder.send2();

                    animateOut(finalExitAnimation);
                    return null;
                }
            });
        }
    }

    /**
     * Offsets are fractions of the view's own size: "right" starts one full width to the right and
     * ends at 0. Unknown values give no movement, and up and down are accepted only by the
     * slide-out variant.
     */
    public final Animation createSlideInAnimation(String direction) {
        int toXDelta = 0;
        int fromXDelta = 0;
        int toYDelta = 0;
        int fromYDelta = 0;
        if ("left".equals(direction)) {
            fromXDelta = -1;
        } else if ("right".equals(direction)) {
            fromXDelta = +1;
        } else if ("top".equals(direction)) {
            fromYDelta = -1;
        } else if ("bottom".equals(direction)) {
            fromYDelta = 1;
        }

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(300);
        // Keeps the view at its end position once the 300 ms animation finishes.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Starts at the current position and moves one full size away; for example, "down" ends one
     * height below.
     */
    public final Animation createSlideOutAnimation(String direction) {
        int toXDelta = 0;
        int fromXDelta = 0;
        int toYDelta = 0;
        int fromYDelta = 0;
        if ("left".equals(direction)) {
            fromXDelta = 0;
            toXDelta = -1;
        } else if ("right".equals(direction)) {
            fromXDelta = 0;
            toXDelta = +1;
        } else if ("top".equals(direction) || "up".equals(direction)) {
            fromYDelta = 0;
            toYDelta = -1;
        } else if ("bottom".equals(direction) || "down".equals(direction)) {
            fromYDelta = 0;
            toYDelta = 1;
        }

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    public final void setupOverlay(JSONObject overlayParam) {
        if (overlayParam == null) {
            return;
        }
        // Default alpha 0.5 gives Color alpha (int)(256*0.5)=128; an alpha of 1.0 is capped at
        // 255, the top of the 0..255 byte range.
        if ("true".equals(overlayParam.getString("show"))) {
            // Used when alpha is missing or not a number.
            float alpha = 0.5f;
            try {
                alpha = Float.parseFloat(overlayParam.getString("alpha"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: alpha 0.3 gives (int)(76.8) = 76, a light black tint.
            draggableLayout.setBackgroundColor(Color.argb(Math.min(255, (int) (256 * alpha)), 0, 0, 0));
            draggableLayout.setClickable(true);
            // Returning true consumes every touch on the overlay, so the page below receives none.
            draggableLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // closeOnTouch is read on each event rather than once.
                    boolean closeOnClick = "true".equals(overlayParam.getString("closeOnTouch"));
                    if (closeOnClick && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        removeContainer();
                    }
                    return true;
                }
            });
        }

    }

    public final FrameLayout.LayoutParams buildLayoutParams(Context context, JSONObject layout) {
        // Starts as wrap_content in both directions; a null layout returns it unchanged.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (layout == null) {
            return lp;
        }
        if (layout != null) {
            String position = layout.getString("gravity");
            // An unrecognized gravity string leaves the default gravity.
            if ("leftTop".equals(position)) {
                lp.gravity = Gravity.LEFT | Gravity.TOP;
            } else if ("rightTop".equals(position)) {
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
            } else if ("leftBottom".equals(position)) {
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            } else if ("rightBottom".equals(position)) {
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            } else if ("center".equals(position)) {
                lp.gravity = Gravity.CENTER;
            } else if ("leftCenter".equals(position)) {
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else if ("rightCenter".equals(position)) {
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            } else if ("centerTop".equals(position)) {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            } else if ("centerBottom".equals(position)) {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }

            // A missing margin key becomes 0.
            lp.leftMargin = getDipValue(context, layout, "marginLeft");
            lp.rightMargin = getDipValue(context, layout, "marginRight");
            lp.topMargin = getDipValue(context, layout, "marginTop");
            lp.bottomMargin = getDipValue(context, layout, "marginBottom");

            int width = getDipValue(context, layout, "width");
            int height = getDipValue(context, layout, "height");
            // A zero or missing width or height keeps wrap_content, and negative values are
            // ignored too.
            if (width > 0) {
                lp.width = width;
            }
            if (height > 0) {
                lp.height = height;
            }
        }

        return lp;
    }

    public final int getDipValue(Context context, JSONObject layout, String key) {
        int value = 0;
        if (layout != null && !TextUtils.isEmpty(key)) {
            try {
                // getIntValue yields 0 for a missing key, and any exception also leaves 0; the dp
                // value is converted to pixels.
                value = ScreenTool.dip2px(context, layout.getIntValue(key));
            } catch (Exception e) {
            }
        }

        return value;
    }

    public final GarsaVexView createTinyView(Context context) {
        // Extra is filled so the view receives the same page data a script would.
        fillExtra();

        // Created once and reused; removeContainer releases it.
        if (viewCreator == null) {
            viewCreator = new DXViewCreator();
        }
        return GarsaVexView.newInstance(context, viewCreator, config.path, config.extra);
    }

    public final void animateOut(Animation animation) {
        if (animation != null) {
            // removeContainer runs when the animation ends; a null animation removes the container
            // at once.
            tinyView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeContainer();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            removeContainer();
        }
    }

    /**
     * Returns the window's root view so the container covers the whole activity, or null when no
     * such view exists.
     */
    public final ViewGroup findDecorView(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView != null && decorView instanceof ViewGroup) {
            return (ViewGroup) decorView;
        }
        return null;
    }
}
