// Stand-in for AliNNKit's net preparation task (com.taobao.android.alinnkit): the SDK downloads the
// model of a business type and builds a net from it. There is no model server here: the model is
// looked for in files/alinn_models/<bizType>; without it the task fails with "model not downloaded".
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

import java.io.File;

public class NetPrepareTask<T extends AliNNKitBaseNet> extends AsyncTask<String, Integer, NetPrepareTask.ResultEntry<T>> {

    public static class ResultEntry<T> {
        public T kitNet;
        public Throwable error;
    }

    public final Context context;
    public final NetPreparedListener<T> listener;
    public final AliNNKitNetFactory<T> factory;

    public NetPrepareTask(Context context, NetPreparedListener<T> listener, AliNNKitNetFactory<T> factory) {
        this.context = context;
        this.listener = listener;
        this.factory = factory;
    }

    @Override
    public ResultEntry<T> doInBackground(String... params) {
        ResultEntry<T> entry = new ResultEntry<>();
        File dir = new File(context.getFilesDir(), "alinn_models/" + (params.length > 0 ? params[0] : ""));
        if (dir.isDirectory()) {
            entry.kitNet = factory.newAliNNKitNet(dir);
        }
        if (entry.kitNet == null) {
            entry.error = new IllegalStateException("model not downloaded");
        }
        return entry;
    }

    @Override
    public void onPostExecute(ResultEntry<T> entry) {
        if (listener == null) {
            return;
        }
        if (entry != null && entry.kitNet != null) {
            listener.onSucceeded(entry.kitNet);
        } else {
            listener.onFailed(entry != null && entry.error != null ? entry.error : new IllegalStateException("model not downloaded"));
        }
    }
}
