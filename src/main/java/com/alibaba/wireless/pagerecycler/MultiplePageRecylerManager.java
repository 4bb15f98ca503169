/*
 * Hands out one PageRecycler per group name, creating it on first request and caching it in a map.
 * Each group gets a size limit and excluded tags, read once from the remote config key
 * page_recycler_config as a JSON map of group name to settings.
 */
package com.alibaba.wireless.pagerecycler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OrangeConfig;

import app.activity.stack.PageRecycler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePageRecylerManager {
    public Map<String, PageRecycler> recyclers = new HashMap<>();
    public Map<String,PageRecyclerConfig> configs;

    public static MultiplePageRecylerManager instance;


    public MultiplePageRecylerManager(){
        try{
            String value = OrangeConfig.getInstance().getConfig("lst_base","page_recycler_config","");
            // Any parse failure leaves configs null, and getRecycler then skips configuration.
            configs = JSON.parseObject(value, new TypeReference<HashMap<String,PageRecyclerConfig>>(){});
        }catch(Exception e){
        }
    }

    public static MultiplePageRecylerManager getInstance(){
        if(instance == null){
            instance = new MultiplePageRecylerManager();
        }
        return instance;
    }


    public PageRecycler getRecycler(String groupName){
        PageRecycler recycler = recyclers.get(groupName);
        if(recycler == null){
            recycler = new PageRecycler();
            recyclers.put(groupName,recycler);
        }

        // Settings are applied on every call, not only when the recycler is first created.
        if(configs != null){
            PageRecyclerConfig config = configs.get(groupName);
            if(config != null){
                recycler.setMaxSize(config.limit);
                recycler.setTags(config.excluded);
            }
        }

        return recycler;
    }

    /**
     * groupName is not read here; the map key alone selects a group's config.
     */
    public static class PageRecyclerConfig{
        public String groupName;
        public int limit;
        public List<String> excluded;
    }
}
