/*
 * Static helpers for ${...} binding expressions: detecting them, stripping their markers,
 * regex-matching keys, and reading or writing one step into a Map or List target. Reads and writes
 * branch only on Map and List; any other target, null included, is left alone or gives null.
 */
package com.taobao.message.zhouyi.databinding.support.model;

import android.text.TextUtils;

import com.taobao.message.zhouyi.databinding.model.ValueXPath;

import java.util.List;
import java.util.Map;

/**
 * 表达式解析支撑类
 *
 */
public class ExpressParser {

    /**
     * 判断字符串是否是正则表达式
     * 格式如下：
     * ${xxx}      一级
     * ${xxx.yyy}  二级
     * ${xxx[0]}   数组
     * ${xxx[xxx]} 数组key值
     * @param exp  判断的表达式
     */
    public static boolean isRegularExpress(String exp){

        if(exp== null){
            return false;
        }

        // Any occurrence counts, e.g. "a${b" returns true, and no closing brace is required.
        if(exp.indexOf("${")>=0){
            return true;
        }

        return false;
    }


    public static boolean isMatch(String key,String regularExpress){

        /**
         * 首先获取真正的表达式
         */
        String expBody = regularExpress.substring(2,regularExpress.length()-1);
        /*
          确认key的格式
         */
        if(key.indexOf("$")>=0){
            // Only the first character is removed, wherever the $ was found.
            key = key.substring(1);
        }

        return key.matches(expBody);
    }

    /**
     * 对于基本的key值
     * @param key  key 为${aaa}的形式
     * @param dataModel
     * @return
     */
    public static Object parse(String key, Object dataModel){
        ValueXPath valueXPath = new ValueXPath(key);

        if(!valueXPath.isNeedParse()){
            return valueXPath.value();
        }else{
            /**
             * 表达式:下一层解析交给后续的代码处理
             */
            return null;
        }

    }


    public static String getKey(String key){

        if(key== null) return null;

        int length = key.length();

        // Checked before "$" because "${" also contains it: "${name}" gives "name", "$name" gives
        // "name" and "[3]" gives "3".
        if(key.indexOf("${")>= 0){
            key = key.substring(2,length-1);
        }else if(key.indexOf("$")>=0){
            key = key.substring(1,length);
        }else if(key.indexOf("[")>=0){
            key = key.substring(1,length-1);
        }

        return key;
    }



    /**
     * 设置一个值
     * @param rootValue
     * @param retrieveExp
     * @param key
     * @param value
     */
    public static void setValue(Object rootValue, String retrieveExp, String key,  Object value){

        Object target = rootValue;

        if(!TextUtils.isEmpty(retrieveExp)){
            target = parse(retrieveExp,rootValue);
        }


        key = getKey(key);

        if(target instanceof Map){
            ((Map)target).put(key,value);
        }else if(target instanceof List){
            // A non-numeric key makes parseInt throw NumberFormatException, and an index out of
            // range is ignored.
            int index = Integer.parseInt(key);
            List list = (List)target;
            // For index 2 in a list of 3, the element is removed and the value inserted at 2, so
            // the size stays 3.
            if(index+1<= list.size()&& index>=0){
                list.remove(index);
                list.add(index,value);
            }
        }




    }

    public  static Object getValue(String key, Object target){


        if(target instanceof Map){
            Map map = (Map)target;
            return map.get(key);
        }else if(target instanceof List){
            return getListValue(key,(List)target);
        }


        return null;
    }

    /**
     * 获取list值对象
     * @param key
     * @param list
     * @return
     */
    public static Object getListValue(String key,List list){
        if(list== null || TextUtils.isEmpty(key)){
            return null;
        }
        // The _size_ key returns the count, e.g. 3 for a three-element list; numeric keys index
        // into it, so "2" gives the last of three and "3" gives null.
        if("_size_".equals(key)){
            return list.size();
        }else{
            if(list.size()==0){
                return null;
            }
            int index = Integer.parseInt(key);
            if(index+1<= list.size()&& index>=0){
                return list.get(index);
            }
        }
        return null;
    }
}
