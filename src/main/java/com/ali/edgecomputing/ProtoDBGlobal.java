/*
 * Holds process-wide state shared by the collector classes: the Context and app key set by
 * callers, SharedPreferences and its Editor created lazily from the Context, and a lazily created
 * TubeHandler. All posted work runs on that handler's single background thread. context must be
 * assigned before getSp or getEditor, otherwise they return null.
 */
package com.ali.edgecomputing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 全局环境持有
 */
public class ProtoDBGlobal {

    public Context context;
    public Handler handler;
    public String appKey;
    public SharedPreferences sp;
    public SharedPreferences.Editor editor;

    private ProtoDBGlobal() {

    }

    public static ProtoDBGlobal instance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the cached editor, or creates both sp and editor from context. With no context and
     * no editor it returns null. When it creates them, it also replaces any earlier sp.
     */
    public SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor localEditor = editor;
        if (null != localEditor) {
            return localEditor;
        }
        Context localContext = context;
        if(null != localContext) {
            sp = localContext.getSharedPreferences("DCDataCollector", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return editor;
    }

    public SharedPreferences getSp() {
        SharedPreferences localSp = sp;
        if (null != localSp) {
            return localSp;
        }
        Context localContext = context;
        if(null != localContext) {
            sp = localContext.getSharedPreferences("DCDataCollector", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * The first call starts a HandlerThread and binds a TubeHandler to its looper. Later calls
     * reuse it, so messages and runnables from every caller run one at a time, in the order they
     * were queued.
     */
    public Handler handler() {
        if(null == handler) {
            HandlerThread thread = new HandlerThread("DCDataCollector");
            thread.start();
            handler = new TubeHandler(thread.getLooper());
        }
        return handler;
    }

    public static class Holder {
        public static final ProtoDBGlobal INSTANCE = new ProtoDBGlobal();
    }

}
