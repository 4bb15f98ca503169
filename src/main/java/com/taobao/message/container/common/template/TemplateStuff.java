/*
 * Serializable carrier for one template and its request: an id and type, a cache key derived from
 * them, a state flag, the raw template text and a lazily parsed object, and free-form params. The
 * repository and data source contracts both take it. Most setters return this, so calls can be
 * chained.
 */
package com.taobao.message.container.common.template;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TemplateStuff implements Serializable {

    public static final long serialVersionUID = -8909544214523111946L;
    public String COMPONENTS = "components";
    public String type = COMPONENTS;
    public String id = "";
    public String modifiedTime;
    public String unique;
    public int state = 0;
    public static final int TIME_INVALID = 1;
    public String templateData;
    /**
     * Transient, so it is null after Java deserialization, and getTemplate parses templateData
     * again.
     */
    public transient Serializable template;

    public Map<String,Object> params;

    public TemplateStuff(String id, String type){
        this.id = id;
        this.type = type;
    }

    public  String unique(){
        if(TextUtils.isEmpty(unique)){
            unique = buildUnique(this.id,this.type);
        }
        return unique;
    }

    public  TemplateStuff replaceUnique(String unique){
        this.unique = unique;
        return this;
    }

    public static String buildUnique(String id,String type){
        // The default key puts a fixed 4 between id and type; for example, id "42" and type
        // "components" give "42:4:components".
        return id+":"+4+":"+type;
    }

    public TemplateStuff appendUnique(String unique){
        // Builds the default key first if none is set, so with id "42", type "components" and
        // argument "v2" the key becomes "42:4:components:v2".
        this.unique = unique()+":"+unique;
        return this;
    }

    public void setState(int state){
        this.state = state;
    }

    public int state(){
        return state;
    }
    public TemplateStuff setTemplateData(String templateData){
        this.templateData = templateData;
        return this;
    }

    public String getTemplateData(){
        return templateData;
    }

    public <T extends Serializable> T getTemplate(Class<T> clazz){
        if(template == null){
            // Parses only once and caches the result; later calls ignore clazz and return the
            // cached object.
            template = JSON.parseObject(templateData,clazz);
        }
        return (T) template;
    }


    public Map<String, Object> getParams() {
        return params;
    }
    public TemplateStuff putAllParam(Map<String,Object> param){
        if(this.params == null){
            this.params = new HashMap<>();
        }
        this.params.putAll(param);
        return this;
    }

    public TemplateStuff putParam(String key,Object value){
        if(this.params == null){
            this.params = new HashMap<>();
        }
        this.params.put(key,value);
        return this;
    }
}
