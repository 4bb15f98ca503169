/*
 * Saves each domain's incremental config JSON strings to a file under the app's files directory
 * and reads them back, both off the main thread through AsyncTask. putIncrementalConfigs cancels
 * an unfinished earlier write, then starts a WriteJsonFileTask that writes the items' distinct
 * non-empty json strings as a JSON array. readAndSetupIncrementalConfigs starts a ReadJsonFileTask
 * that parses the file back into a set. In onPostExecute, it hands that set to
 * EvneLor.initCacheConfigIncrementalAsync, or null when nothing could be read. Only domains 2 and
 * 3 map to a file path.
 */
package com.alibaba.poplayer.info;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local json file + SP configuration scheme
 */
public class PopIncrementalConfigsFileHelper<ConfigTypeItem extends BaseConfigItem> {
    public static final String FILE_NAME = "pop_incremental_configs";


    /**
     * Latest write task, kept so that the next putIncrementalConfigs can cancel it if it has not
     * finished.
     */
    public WriteJsonFileTask mWriteTask;

    /**
     * Singleton
     */
    public static class SingletonHolder {
        public static PopIncrementalConfigsFileHelper instance = new PopIncrementalConfigsFileHelper<>();
    }


    @SuppressWarnings("unchecked")
    public static PopIncrementalConfigsFileHelper instance() {
        return SingletonHolder.instance;

    }

    /**
     * File path for the given domain, empty for domains without a file
     */
    public String getFilePath(int domain) {
        String fileName;
        if (domain == 2) { // page domain
            fileName = FILE_NAME + "_page";
        } else if (domain == 3) { // view domain
            fileName = FILE_NAME + "_view";
        } else {
            return "";
        }

        // For domain 2, this gives <filesDir>/pop/pop_incremental_configs_page.
        return EvneLor.getReference().getApp().getFilesDir().getAbsolutePath()
                + File.separator + "pop" + File.separator + fileName;
    }

    /**
     * Set and save configuration files
     */
    public void putIncrementalConfigs(int domain, List<ConfigTypeItem> configItems) {
        try {
            if (mWriteTask != null && AsyncTask.Status.FINISHED != mWriteTask.getStatus()) {
                // Only the newest list is meant to reach the file; a task cancelled before it
                // starts never writes.
                mWriteTask.cancel(true);
            }
            mWriteTask = new WriteJsonFileTask(domain, configItems);
            mWriteTask.execute();

        } catch (Throwable e) {
            PopLayerLog.dealException("PopIncrementalConfigsFileHelper.putTimeTravelSec.error.", e);
        }
    }


    /**
     * Asynchronously read the initialization
     */
    public void readAndSetupIncrementalConfigs(int domain) {
        try {
            // Each call creates a new task; reads are neither tracked nor cancelled.
            ReadJsonFileTask readTask = new ReadJsonFileTask(domain);
            readTask.execute();
        } catch (Throwable e) {
            PopLayerLog.dealException("PopIncrementalConfigsFileHelper.readAndSetupIncrementalConfigs.error.", e);
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class WriteJsonFileTask extends AsyncTask<String, Void, Void> {
        public int domain;
        public List<ConfigTypeItem> configItems;

        public WriteJsonFileTask(int domain, List<ConfigTypeItem> configItems) {
            this.domain = domain;
            this.configItems = configItems;

        }



        @Override
        public Void doInBackground(String... strings) {
            try {
                if (configItems == null) {
                    return null;
                }


                // The set drops duplicate json strings and does not keep item order; null items
                // and items with empty json are skipped.
                Set<String> ls = new HashSet<>();
                for (BaseConfigItem item : configItems) {
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.json)) {
                            ls.add(item.json);
                        }
                    }
                }

                // Written as a JSON array of strings, the form that ReadJsonFileTask parses back
                // into a HashSet.
                Utils.saveStringToFile(getFilePath(domain), JSON.toJSONString(ls));

            } catch (Throwable e) {
                PopLayerLog.dealException("WriteJsonFileTask.saveStringToFile.error.", e);
            }

            return null;
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class ReadJsonFileTask extends AsyncTask<String, Void, Set<String>> {
        public int domain;

        public ReadJsonFileTask(int domain) {
            this.domain = domain;
        }



        @Override
        public Set<String> doInBackground(String... strings) {

            try {
                String str = Utils.getStringFromFile(getFilePath(domain));

                if (TextUtils.isEmpty(str)) {
                    // Empty content yields null, which onPostExecute still passes on.
                    return null;
                }
                // The TypeReference gives fastjson the generic HashSet<String> type, so the
                // elements come back as strings.
                return JSON.parseObject(str, new TypeReference<HashSet<String>>(){}.getType());
            } catch (Throwable e) {
                PopLayerLog.dealException("ReadJsonFileTask.doInBackground.error.", e);

            }
            return null;
        }

        @Override
        public void onPostExecute(Set<String> configs) {
            // Runs on the main thread after doInBackground; configs is null when the content was
            // empty or reading failed.
            super.onPostExecute(configs);
            //Set in memory
            EvneLor.getReference().initCacheConfigIncrementalAsync(domain, configs);

        }
    }

}
