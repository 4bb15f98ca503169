/*
 * Receives Slide configuration results, turns them into one update JSON and passes it to the
 * registered listeners. DefaultSlideSubscriber.onNotify walks each pod result. parsePeaExtra reads
 * that result's peaExtra, inline for the main pod and through downloadAndRead for the others. Any
 * data marked hasUpdate is folded into a shared JSONObject via mergeJson. A non-null result goes
 * to dispatchUpdate, which calls every listener; otherwise a foreground check shows a toast on the
 * main thread. The listener list is guarded by its own lock, and the last result map is kept for
 * getmResultDos.
 */
package com.taobao.update.datasource.slide;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.datasource.IUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.data.UpdateDataListener;
import com.taobao.update.datasource.logger.Log;
import com.taobao.update.datasource.logger.LoggerWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideUpdater implements IUpdater {
    public Handler handler;
    /**
     * Guarded by synchronizing on the list itself. Registration, removal and dispatch all take
     * that lock.
     */
    public List<UpdateDataListener> mListeners = new ArrayList<>();
    /**
     * Replaced by each non-empty notification, so it holds the most recent result map.
     */
    public Map<String,ResultDO> mResultDos = new HashMap<>();

    public Log log = LoggerWrapper.getLog(SlideUpdater.class, null);

    public SlideUpdater(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatchUpdate(final String from, final boolean slient, final String json, final String ... args) {
        // Snapshot taken under the lock so listeners can register or unregister during a callback
        // without a ConcurrentModificationException. The callbacks then run without holding the
        // lock.
        List<UpdateDataListener> copy;
        synchronized (mListeners) {
            copy = new ArrayList<>(mListeners);
        }
        for (UpdateDataListener listener : copy) {
            // The second argument is always null here, while the silent flag and the JSON pass
            // through unchanged.
            listener.onUpdate(from, null, slient, json,args);
        }

    }

    @Override
    public String from() {
        return UpdateConstant.SLIDE;
    }

    @Override
    public void registerDataListener(UpdateDataListener l) {
        synchronized (mListeners) {
            mListeners.add(l);
        }

    }

    @Override
    public void unRegisterDataListener(UpdateDataListener l) {
        synchronized (mListeners) {
            mListeners.remove(l);
        }
    }

    /**
     * The background flag marks automatic checks. It suppresses the up-to-date toast and becomes
     * the silent flag of the dispatch.
     */
    public class DefaultSlideSubscriber extends SlideSubscriber {
        public boolean background;

        public DefaultSlideSubscriber(@Nullable Handler handler, boolean background) {
            super(handler);
            this.background = background;
        }

        @Override
        public void onNotify(Map<String, ResultDO> resultDOs) {
            if (resultDOs != null && resultDOs.size() > 0) {
                mResultDos = resultDOs;
                JSONObject json = null;
                // Entries are folded in map iteration order, so when two pods carry a data object
                // under the same key, the later one wins.
                for (Map.Entry<String, ResultDO> entry : resultDOs.entrySet()) {
                    log.e(entry.getKey() + ":" + entry.getValue());
                    if (entry.getValue() == null) {
                        continue;
                    }

                    ResultDO resultDO = entry.getValue();
                    // Only the main pod of the current group is passed as "main", which makes
                    // parsePeaExtra read peaExtra inline. Every other key takes the url download
                    // path.
                    if(entry.getKey().equals(PodNameGetter.create(UpdateDataSource.sGroup).getPodName("main"))){
                        json = parsePeaExtra(resultDO, json, "main");
                    }else {
                        json = parsePeaExtra(resultDO, json, entry.getKey());
                    }
                }

                // Null means no pod reported hasUpdate true, or none had a usable peaExtra.
                if (json != null) {
                    log.e("dispatch slide response:" + json.toJSONString());
                    dispatchUpdate(UpdateConstant.SLIDE, background, json.toJSONString());
                } else {
                    if (!background) {
                        toast("您使用的版本已是最新的了哦");
                    }
                }
            }else{
                log.e("resultDOs size == 0");
                if (!background) {
                    toast("您使用的版本已是最新的了哦");
                }
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Map<String, ResultDO> getmResultDos() {
        return mResultDos;
    }

    /**
     * Blocking GET with a 3 s connect and 8 s read timeout. The body is decoded with the platform
     * default charset, and the stream and connection are released in finally even when reading
     * fails.
     */
    private String downloadAndRead(String url) throws IOException {
        URL downloadUrl = new URL(url);
        HttpURLConnection con = (HttpURLConnection)downloadUrl.openConnection();
        con.setConnectTimeout(3000);
        con.setRequestMethod("GET");
        con.setReadTimeout(8000);
        InputStream is = null;
        try {
            is = con.getInputStream();
            byte[] result = readInputStream(is);
            return new String(result);
        } finally {
            if (is != null) {
                is.close();
            }
            con.disconnect();
        }
    }

    /**
     * Copies only values that are JSON objects into the first object, overwriting same keys. For
     * example, merging {'dynamic':{...},'x':1} into {'main':{...}} yields main and dynamic, while
     * x is dropped.
     */
    private void mergeJson(JSONObject jsonObject1, JSONObject jsonObject2){
        for(String key:jsonObject2.keySet()) {
            Object object = jsonObject2.get(key);
            if((object!=null)&&(object instanceof JSONObject)){
                jsonObject1.put(key, object);
            }
        }
    }

    /**
     * Returns the accumulated json, possibly extended. For a non-main pod with no url key or an
     * empty url, response stays null and json comes back unchanged. An IOException from the
     * download is printed and treated the same way.
     */
    private JSONObject parsePeaExtra(ResultDO resultDO, JSONObject json, String podName) {
        if(!TextUtils.isEmpty(resultDO.peaExtra)){
            JSONObject response = null;
            try {
                JSONObject jsonObject = JSON.parseObject(resultDO.peaExtra);
                if (podName.equals("main")) {
                    response = jsonObject;
                } else {
                    if(jsonObject.containsKey("url")){
                        String url = jsonObject.getString("url");
                        if(!TextUtils.isEmpty(url)){
                            response = JSON.parseObject(downloadAndRead(url));
                        }else {
                            response = null;
                        }
                    }
                }
            } catch (IOException e) {
                response = null;
                e.printStackTrace();
            }

            if(response!=null&&response.containsKey("data")){
                JSONObject data = response.getJSONObject("data");
                // Only a data object whose hasUpdate is true counts. The first such object becomes
                // the accumulator itself, so later merges write into it.
                if(data !=null && data.containsKey("hasUpdate") && data.getBoolean("hasUpdate") == true){
                    //合并
                    if(json == null){
                        json = response.getJSONObject("data");
                    }else {
                        mergeJson(json,response.getJSONObject("data"));
                    }
                    log.e("merge slide response:" + json.toJSONString());
                }else{
                    log.e("no update slide response:" + (data == null ? null : data.toJSONString()));
                }
            }
        }else{
            log.e("peaExtra == null");
        }
        return json;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. The input stream is left open for the
     * caller to close.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    private void toast(final String msg) {
        // Toast needs a looper thread, so the message is posted to the main thread, which lets
        // onNotify call this from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateDataSource.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
