/*
 * Base for searchable models that records, per tag, the highlight ranges SearchKeyHighLightUtil
 * finds for a keyword in some source text.
 */
package com.taobao.message.search.engine.module;

import android.text.TextUtils;

import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseSearchModel {

    public Map<String, List<SearchHighLightRange>> highLightMap;

    /**
     * When it is created here, the map is a ConcurrentHashMap, so it rejects null tags and null
     * values.
     */
    public Map<String, List<SearchHighLightRange>> getHighLightMap(){
        if(highLightMap==null){
            highLightMap=new ConcurrentHashMap<>();
        }
        return highLightMap;
    }

    /**
     *
     * 添加高亮数据
     * @param source 高亮的数据源
     * @param key 高亮的关键词
     * @param preHighLightTag 高亮前缀
     * @param postHighLightTag 高亮后缀
     * @param tag 高亮结果存入map时的key
     */
    public void putHighLightInfo(String source,String key,String preHighLightTag,String postHighLightTag,String tag){
        if(TextUtils.isEmpty(source) || TextUtils.isEmpty(key) ){
            return;
        }
        // The util receives postHighLightTag as its third argument and preHighLightTag as its
        // fourth.
        List<SearchHighLightRange> searchHighLightRanges=SearchKeyHighLightUtil.getHighLightScope(source,key,postHighLightTag,preHighLightTag);
        // An empty or null result stores nothing, so an earlier entry under the same tag survives;
        // a non-empty result replaces it.
        if(searchHighLightRanges!=null && searchHighLightRanges.size()>0){
            getHighLightMap().put(tag,searchHighLightRanges);
        }
    }

    public void setHighLightMap(Map<String, List<SearchHighLightRange>> highLightMap) {
        this.highLightMap = highLightMap;
    }
}
