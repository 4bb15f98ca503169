/*
 * Serves canned responses from JSON files in the zy_mock asset folder in place of network calls.
 * Each file's full text goes into a static map shared by all instances. Its key is the file's api
 * field joined to its v field. readMockData builds the same key from the api name and version,
 * parses the stored text into the response class, and wraps the result as a success with code 200
 * and "SUCCESS".
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.zhouyi.databinding.support.model.BaseModelSupport;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.FileUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MockModelSupport extends BaseModelSupport {
    public static String TAG = "MockModelSupport";
    public static Map<String,Object> mockDatas = Collections.synchronizedMap(new HashMap<String,Object>());
    public boolean isMockDataInit = false;

    public MockModelSupport(){

    }

    public synchronized NetResult readMockData(String apiName, String apiVersion, Class responseClass){
        NetResult netResult;
        // Assets are scanned on this instance's first read. The flag belongs to each instance but
        // the map is static, so every new instance scans again and overwrites entries that have
        // the same keys.
        if(!isMockDataInit){
            initMockData();
            isMockDataInit = true;
        }
        String mockDateKey = apiName+apiVersion;
        String dataObj =(String) mockDatas.get(mockDateKey);
        netResult = new NetResult();
        Object data = JSON.parseObject(dataObj,responseClass);
        netResult.setData(data);
        netResult.setResponseCode(200);
        netResult.setErrDescription("SUCCESS");
        return netResult;
    }

    public static void initMockData(){
        try {
            String[] fileNames = AppUtil.getApplication().getAssets().list("zy_mock");
            for(int i=0;i<fileNames.length;i++){
                createMockData("zy_mock/" + fileNames[i]);
            }
        }catch (IOException e){
        }

    }

    public static void createMockData(final String fileName){
       String data = FileUtil.readAsset(fileName);
       JSONObject dataJsonObj = JSON.parseObject(data);
       String key = (String)dataJsonObj.get("api");
       // The two values are joined with no separator: api "a.b" and v "1.0" give the key "a.b1.0",
       // the same string that apiName+apiVersion builds in readMockData.
       key += (String)dataJsonObj.get("v");
       mockDatas.put(key,data);
    }
}
