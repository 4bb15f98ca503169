/*
 * Pools pre-inflated message views on the UI thread, keyed by a registered name combined with a
 * MessageViewRenderType. register gives each new name a small integer and records a layout id for
 * the name and type key. preRender queues async inflations whose finished views land in a per-key
 * queue, and acquire pops one view and refills the queue when it runs empty. All pool state is
 * static and shared by every instance, and release clears it, including when a
 * configuration-change callback registered once with the application calls it.
 */
package com.taobao.message.chat.component.messageflow.preload;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

@UiThread
public class MessageViewRenderPool implements ViewRenderPool<MessageViewRenderType> {

  public static final String TAG = "MessageViewRenderPool";

  /**
   * The next number for a new name, starting at 1. release clears nameToTypeMap but not this
   * counter, so a name registered again after a release gets a new number.
   */
  public static int initType = 1;
  public static Map<String, Integer> nameToTypeMap = new HashMap<>();
  /**
   * The queues are filled from inflation-finished callbacks and drained by acquire.
   */
  public static SparseArray<ConcurrentLinkedQueue<View>> viewPool = new SparseArray<>();
  public static SparseIntArray layoutIdPool = new SparseIntArray();
  /**
   * Caps how many inflations a single preRender call requests, not the size of a queue.
   */
  public static final int LIMIT = 8;
  /**
   * Static, so only the first instance created with a non-null application registers the callback.
   */
  public static ComponentCallbacks configCallback = null;

  public MsgAsyncLayoutInflater asyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());

  public MessageViewRenderPool(){
    if (Env.isDebug() && Env.getApplication() == null) {
      throw new NullPointerException("Env.getApplication is null");
    }
    if (null == configCallback && null != Env.getApplication()) {
      configCallback = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
          MessageLog.e(TAG, "onConfigurationChanged clear preloadQueue");
          release();
        }

        @Override
        public void onLowMemory() {

        }
      };
      Env.getApplication().registerComponentCallbacks(configCallback);
    }
  }

  // Upper 16 bits hold the registered name's type, lower bits the view type.
  private int keyOf(String name, int viewType) {
    // Example: a name numbered 2 with LEFT (value 2) gives (2 << 16) | 2 = 131074. Unboxing
    // requires the name to be registered, and every caller checks this first.
    return (nameToTypeMap.get(name) << 16 | viewType);
  }

  @Override
  public void release() {
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new RuntimeException("Only support called in ui thread");
    }
    nameToTypeMap.clear();
    viewPool.clear();
    layoutIdPool.clear();
  }

  @Override
  public View acquire(String name, MessageViewRenderType viewType) {
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new RuntimeException("Only support called in ui thread");
    }
    Integer type = nameToTypeMap.get(name);
    if (null == type) {
      MessageLog.e(TAG, "Not register for name: " + name + ", Please call register(name, viewType, layoutId) first!");
      return null;
    }

    int key = keyOf(name, viewType.getValue());
    ConcurrentLinkedQueue<View> linkedList = viewPool.get(key);
    // No queue exists for this key yet, so four views are scheduled and null is returned; callers
    // must handle null, and they also get null while the async inflations are still running.
    if (null == linkedList) {
      preRender(name, viewType, 4);
      return null;
    }
    View view = null;
    if (!linkedList.isEmpty()) {
      view = linkedList.poll();
    }
    // Refills after the last pooled view is taken. The inflation is async, so the next acquire may
    // still find the queue empty.
    if (linkedList.isEmpty()) {
      preRender(name, viewType, 4);
    }

    return view;
  }

  @Override
  public void preRender(String name, MessageViewRenderType viewType, int size) {
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new RuntimeException("Only support called in ui thread");
    }
    // Example: a request for 20 views schedules 8.
    int count = Math.min(size, LIMIT);
    if (null == nameToTypeMap.get(name)) {
      MessageLog.e(TAG, "Not register for name: " + name + ", Please call register(name, viewType, layoutId) first!");
      return;
    }

    int key = keyOf(name, viewType.getValue());
    ConcurrentLinkedQueue<View> linkedList = viewPool.get(key);
    if (null == linkedList) {
      linkedList = new ConcurrentLinkedQueue<>();
      viewPool.put(key, linkedList);
    }
    final ConcurrentLinkedQueue<View> viewLinkedList = linkedList;
    for (int i = 0; i < count; i ++) {
      asyncLayoutInflater.inflate(layoutIdPool.get(key), null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
          // Failed inflations are dropped, so the queue can gain fewer views than were requested.
          if (null != view) {
            viewLinkedList.offer(view);
          }
        }
      });
    }
  }

  @Override
  public void register(String name, MessageViewRenderType viewType, int layoutId) {
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new RuntimeException("Only support called in ui thread");
    }
    Integer type = nameToTypeMap.get(name);
    // A name keeps the number from its first registration; registering it again only updates the
    // layout id for that view type.
    if (null == type) {
      nameToTypeMap.put(name, initType ++);
    }
    int key = keyOf(name, viewType.getValue());
    layoutIdPool.put(key, layoutId);
  }
}
