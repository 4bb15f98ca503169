/*
 * Process-wide record of which broadcast-tip message ids have been marked, shared through the
 * eager singleton. On a background thread, init() reads a JSON map persisted earlier in shared
 * preferences and keeps it both as raw text and as the live map. store() writes the current map
 * back to the same preference key. Because init runs asynchronously, size checks made before it
 * finishes see only the ids added in this session.
 */
package com.taobao.message.groupchat.groupbroad.preload;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MessageBroadCastTipsNumCache {

    public static final String TAG = "MessageBroadCastTipsNumCache>>>>>>>";
    public static MessageBroadCastTipsNumCache instance = new MessageBroadCastTipsNumCache();
    /**
     * Maps message id to "1"; its size is what the processor compares with its limit of three.
     * init may replace this reference from a background thread.
     */
    public ConcurrentHashMap messageBroadCastTipsNumCache = new ConcurrentHashMap();
    public boolean open = true;
    /**
     * Raw JSON read from preferences by init; a non-empty value means a map was persisted in an
     * earlier run.
     */
    public String cache;

    public static MessageBroadCastTipsNumCache getInstance(){
        return instance;
    }

    public void open(boolean open){
        this.open = open;
    }


    public void store(){
        // Nothing is written once a persisted value has been loaded, so the stored set stays as it
        // was first written.
        if(!TextUtils.isEmpty(cache)){
            MessageLog.e(TAG,"store cancle cause cache is \n" + cache);
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // An empty map writes nothing; otherwise the map is saved as JSON such as
                // {"id1":"1","id2":"1","id3":"1"}.
                if(messageBroadCastTipsNumCache != null && !messageBroadCastTipsNumCache.isEmpty()){
                    String jsonData = JSON.toJSONString(messageBroadCastTipsNumCache);
                    SharedPreferencesUtil.addStringSharedPreference(BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM,jsonData);
                    MessageLog.d("BaseRunnable", "KEY_SP_NUM stored!!>>>>>>>>" + jsonData);
                }
            }
        });
    }

    public void init(){
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                cache = SharedPreferencesUtil.getStringSharedPreference(BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM);
                MessageLog.d("BaseRunnable", "injectDependencies====>>>>>>cache==" + cache);
                if(!TextUtils.isEmpty(cache)){
                    try{
                        // On a parse failure the error is logged and the in-memory map is kept.
                        messageBroadCastTipsNumCache = JSON.parseObject(cache , ConcurrentHashMap.class);
                    }catch (Exception e){
                        MessageLog.e("BaseRunnable",MessageLog.getStackTrace(e));
                    }
                }
            }
        });
    }


    public void put(String messageId){

    }

    public void put(String key, String value) {
        messageBroadCastTipsNumCache.put(key,value);
    }

    public int getSize(){
        return messageBroadCastTipsNumCache.size();
    }

    public Object get(String key) {
        return messageBroadCastTipsNumCache.get(key);
    }

    //false 未存储 true 已经存储
    public synchronized boolean hasStored(){
        return TextUtils.isEmpty(cache) ? false : true;
    }

}
