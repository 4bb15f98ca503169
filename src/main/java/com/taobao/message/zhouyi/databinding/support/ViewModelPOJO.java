/*
 * Wraps an object together with a map of observable fields keyed by name. Fields added through
 * addField get a "$" prefix on their key, while put stores the key as given. modify derives the
 * fields again from the wrapped object and merges them into the map.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图模型的可观察字段容器
 *
 */
public class ViewModelPOJO {

    public Map<String, IObserableField>obFields;


    public Object pojo;


    public ViewModelPOJO(){
        obFields= new HashMap<>();
    }


    public ViewModelPOJO(Object pojo){
        obFields = new HashMap<>();
        this.pojo= pojo;
    }




    public Object getPojo(){
        return pojo;
    }

    public Map<String, IObserableField> getObFields() {
        return obFields;
    }



    public boolean containField(String key){
        // Looks up the "$"-prefixed key, so containField("name") finds addField("name", v) but not
        // put("name", f).
        return obFields.containsKey("$"+key);
    }

    /**
     * 添加一个直接字段
     */
    public ViewModelPOJO addField(String field, Object value){
        this.obFields.put("$"+field,new OBField<>(value));
        return this;
    }


    /**
     * 添加一个新属性
     * @param key
     * @param value
     */
    public void put(String key, IObserableField value){
        obFields.put(key,value);
    }

    /**
     * 重建对象
     */
    public void modify(){
        Map<String, IObserableField> ret = POJOBuilder.build(pojo).getObFields();

        // Field objects already present are updated in place through set, so anything holding them
        // sees the new value; new keys are added, and keys missing from the rebuilt map remain.
        for(Map.Entry<String,IObserableField> entry: ret.entrySet()){
            if(obFields.containsKey(entry.getKey())){
                obFields.get(entry.getKey()).set(entry.getValue().get());
            }else{
                obFields.put(entry.getKey(),entry.getValue());
            }
        }


    }


}
