package com.taobao.message.container.tool.node;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;

/**
 * Debug monitor of a container: as an extension node it logs every event that bubbles through
 * the page, and while the page is resumed it logs the page's root components every interval.
 */
public class MonitorNode extends EventProcessor {
    public static final String TAG = "MonitorNode";

    public interface OnListRoots {
        List<AbsComponent> listRoots();
    }

    public final Context mContext;
    public final View mRootView;
    public final long mInterval;
    public final OnListRoots mOnListRoots;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            StringBuilder roots = new StringBuilder();
            for (AbsComponent component : mOnListRoots.listRoots()) {
                roots.append(component.getName()).append('#').append(component.getId()).append(' ');
            }
            MessageLog.d(TAG, "roots: " + roots);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public MonitorNode(Context context, View rootView, long interval, OnListRoots onListRoots) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mInterval = interval;
        this.mOnListRoots = onListRoots;
    }

    public void onResume() {
        if (!mRunning) {
            mRunning = true;
            mHandler.postDelayed(mTick, mInterval);
        }
    }

    public void onPause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        MessageLog.d(TAG, "event: " + event);
        return false;
    }
}
