/*
 * Loads view-model data through mtop apis, or through mock assets when an api sets MOCK_DATA, and
 * does the work on AliThreadPool threads. Apis are registered in apiMap under their response data
 * key. load fetches one api or every registered api, keeps each response's model in dataMap under
 * that key, and sends it to the view model through updateData; loadMore merges a further page into
 * the model already stored. The callback gets LOADING first and then NO_NET, NO_DATA, SUCCESS or
 * onError for each key. transferData is the hook through which a subclass can reshape data before
 * the view model sees it.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.MtopApi;
import com.taobao.message.zhouyi.mvvm.support.net.MtopResponseData;
import com.taobao.message.zhouyi.mvvm.support.net.NetRequest;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;
import com.taobao.message.zhouyi.mvvm.thread.AliThreadPool;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * @brief Mtop service ModelSupport, a Model (ModelSupport sub class) that loads data through
 * the mtop service extends this class
 * @description register apis with setApi, then call load or loadMore to request them
 */
public class MtopModelSupport extends MockModelSupport{

    /**
     * Registered apis keyed by RESPONSE_DATA_KEY; a later api with the same key replaces the
     * earlier one.
     */
    public ConcurrentHashMap<String, MtopApi> apiMap = new ConcurrentHashMap<String,MtopApi>();
    /**
     * Latest model for each response data key; loadMore merges pages into the object kept here, so
     * each entry must be the object that earlier loads stored.
     */
    public ConcurrentHashMap dataMap = new ConcurrentHashMap();

    /**
     * Taken from ZyServiceManager on the first non-mock request and reused for every later one.
     */
    public NetService netService;

    public MtopModelSupport(){

    }

    /**
     * Each api goes through setApi, so apis with an empty key are skipped; a null or empty list
     * registers nothing.
     */
    public MtopModelSupport(List<MtopApi> apiList){
        if(apiList != null && apiList.size() > 0){
            for(MtopApi api : apiList){
                setApi(api);
            }
        }
    }

    /**
     * Synchronized so that load tasks on different threads hand their data to the view model one
     * at a time.
     */
    public synchronized void updateData(String apiResponseKey) {
        setData(apiResponseKey);
    }

    public void setData(String apiResponseKey){
        // The default transferData returns the current data field as it is, so this form sends the
        // view model the same data again. getViewModel must return a ViewModel, or the cast
        // throws.
        data = transferData(apiResponseKey);
        ((ViewModel) getViewModel()).updateData(data);
    }

    public synchronized void updateData(Object obj, String apiResponseKey) {
        setData(obj, apiResponseKey);
    }

    public void setData(Object obj, String apiResponseKey){
        data = transferData(obj, apiResponseKey);
        ((ViewModel) getViewModel()).updateData(data);
    }

    /**
     * json object merge
     */
    private void mergeJSONObject(JSONObject mainJsonObj, JSONObject assistJsonObj){
        // For each key of the assist object, a nested array in main gets the assist items
        // appended, a nested object is merged recursively, and any other value, including a
        // missing one, is replaced. Example: main {list:[1], page:1} with assist {list:[2],
        // page:2} becomes {list:[1,2], page:2}.
        for(Object key : assistJsonObj.keySet()){
            Object mainObj = mainJsonObj.get(key);
            Object assistObj = assistJsonObj.get(key);
            if(mainObj instanceof JSONArray){
                mergeJSONArray((JSONArray)mainObj,(JSONArray)assistObj);
            }else if(mainObj instanceof JSONObject){
                mergeJSONObject((JSONObject)mainObj,(JSONObject)assistObj);
            }else{
                mainJsonObj.put((String)key,assistObj);
            }
        }
    }

    /**
     * merge json array
     */
    private void mergeJSONArray(JSONArray mainJsonArray, JSONArray assistJsonArray){
        // A null or empty assist array leaves main as it was; otherwise its items go onto the end
        // of main in order.
        if(assistJsonArray == null || assistJsonArray.size() <= 0){
            return;
        }
        mainJsonArray.addAll(assistJsonArray.subList(0,assistJsonArray.size()));
    }

    private void mergeMap(Map mainMap, Map assistMap){
        if(assistMap == null){
            return;
        }

        // Both maps must be HashMaps or the cast throws; each key follows the same rules as in
        // mergeJSONObject.
        HashMap mixMap = (HashMap) mainMap;
        HashMap switchMap = (HashMap) assistMap;


        for(Object key : assistMap.keySet()){
            Object mainObj = mixMap.get(key);
            Object assistObj = switchMap.get(key);
            if(mainObj instanceof JSONArray){
                mergeJSONArray((JSONArray)mainObj,(JSONArray)assistObj);
            }else if(mainObj instanceof JSONObject){
                mergeJSONObject((JSONObject)mainObj,(JSONObject)assistObj);
            }else{
                mixMap.put(key,assistObj);
            }
        }
    }


    /**
     * Loads one api on a pool thread; on success its model replaces, rather than merges into,
     * whatever dataMap held for that key.
     */
    public void load(final MtopModelLoadDataCallBack callBack,final MtopApi requestApi) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING, requestApi.RESPONSE_DATA_KEY);
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, requestApi.RESPONSE_DATA_KEY);
                } else {
                    NetResult mtopResult = requestApiData(requestApi);
                    // A null result is reported as NO_DATA, as loadMore does in the same case.
                    if (mtopResult == null) {
                        callBack.onLoadEvent(DataLoadEvent.NO_DATA, requestApi.RESPONSE_DATA_KEY);
                        return;
                    }
                    // A failed transport is reported as NO_DATA. A reply that carries an api error
                    // goes only to onError, with its error code, description and raw data.
                    if (!mtopResult.isSuccess()) {
                        callBack.onLoadEvent(DataLoadEvent.NO_DATA, requestApi.RESPONSE_DATA_KEY);
                    } else if (!mtopResult.isApiSuccess()) {
                        callBack.onError(requestApi.RESPONSE_DATA_KEY, mtopResult.getErrCode(), mtopResult.getErrDescription(), mtopResult.getData());
                    } else {
                        Object model = modelOf(mtopResult.getData());
                        if(model == null){
                            callBack.onLoadEvent(DataLoadEvent.NO_DATA, requestApi.RESPONSE_DATA_KEY);
                            return;
                        }
                        // The model is stored before updateData so that later loadMore calls merge
                        // into it.
                        dataMap.put(requestApi.RESPONSE_DATA_KEY, model);
                        updateData(dataMap.get(requestApi.RESPONSE_DATA_KEY), requestApi.RESPONSE_DATA_KEY);
                        callBack.onLoadEvent(DataLoadEvent.SUCCESS,requestApi.RESPONSE_DATA_KEY);
                    }
                }
            }
        });
    }

    /**
     * The model of a response, or null when there is none. Responses that are not
     * MtopResponseData must be BaseOutDo, or the cast throws.
     */
    private static Object modelOf(Object data){
        // An MtopResponseData gives its model directly. Other non-null data is read through
        // BaseOutDo.getData, which BaseResponse subclasses answer with their data field.
        if(data instanceof MtopResponseData){
            return ((MtopResponseData)data).getModel();
        }
        return data != null ? ((BaseOutDo) data).getData() : null;
    }

    /**
     * Sends the current data again without a request or a network check, and always reports
     * LOADING and then SUCCESS.
     */
    @Override
    public void loadLocal(final MtopModelLoadDataCallBack callBack, final String apiResponseKey) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING, apiResponseKey);
                updateData(apiResponseKey);
                callBack.onLoadEvent(DataLoadEvent.SUCCESS,apiResponseKey);
            }
        });
    }

    /**
     * Same as the three-argument form with no merger, so pages are merged by mergePage.
     */
    public void  loadMore(final MtopModelLoadDataCallBack callBack, final MtopApi requestApi){
        loadMore(callBack,requestApi,null);
    }
    /**
     * @brief load more data for mtop request
     * @description the new page is merged by dataMerge when given, otherwise by mergePage
     */
    public void loadMore(final MtopModelLoadDataCallBack callBack, final MtopApi requestApi, final IDataMerge dataMerge){
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING,requestApi.RESPONSE_DATA_KEY);
                if(!MtopModelSupport.checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET,requestApi.RESPONSE_DATA_KEY);
                }else{
                    NetResult mtopResult = requestApiData(requestApi);
                    if(mtopResult == null){
                        callBack.onLoadEvent(DataLoadEvent.NO_DATA,requestApi.RESPONSE_DATA_KEY);
                        return;
                    }
                    if(!mtopResult.isSuccess()){
                        callBack.onLoadEvent(DataLoadEvent.NO_DATA,requestApi.RESPONSE_DATA_KEY);
                    }else if(!mtopResult.isApiSuccess()){
                        // Only onError is sent here, as in load.
                        callBack.onError(requestApi.RESPONSE_DATA_KEY,mtopResult.getErrCode(),mtopResult.getErrDescription(),mtopResult.getData());
                    }else{
                        // If nothing was loaded for this key yet, mainData is null and the default
                        // merge below stores the new page as the main data instead.
                        Object mainData = dataMap.get(requestApi.RESPONSE_DATA_KEY);
                        // A custom merger gets the stored data, or null if there is none, together
                        // with the new page's model. dataMap is not written on this path, so
                        // updateData below passes on mainData as the merger left it.
                        if(dataMerge != null){
                            if(mtopResult.getData() instanceof MtopResponseData){
                                dataMerge.merge(mainData,((MtopResponseData)mtopResult.getData()).getModel());
                            }else{
                                dataMerge.merge(mainData,((BaseOutDo)mtopResult.getData()).getData());
                            }
                        }else if(mainData == null){
                            // If this first page has no model, nothing is stored, and updateData
                            // below passes null while SUCCESS is still reported.
                            Object page = modelOf(mtopResult.getData());
                            if(page != null){
                                dataMap.put(requestApi.RESPONSE_DATA_KEY, page);
                            }
                        }else {
                            if(mtopResult.getData() instanceof MtopResponseData){
                                mergePage(mainData,((MtopResponseData)mtopResult.getData()).getModel());
                            }else{
                                mergePage(mainData,((BaseOutDo)mtopResult.getData()).getData());
                            }
                        }
                        // This runs, and SUCCESS is sent, even when mergePage returned early on an
                        // empty page; the view model then gets the unchanged data again.
                        updateData(dataMap.get(requestApi.RESPONSE_DATA_KEY), requestApi.RESPONSE_DATA_KEY);
                        callBack.onLoadEvent(DataLoadEvent.SUCCESS,requestApi.RESPONSE_DATA_KEY);
                    }
                }
            }
        });
    }

    /**
     * @brief merge data
     */
    public void mergePage(Object mainData,Object assistData){
        // A null page, an empty JSONObject or an empty JSONArray means there is no more data; a
        // toast is shown and main is left unchanged.
        if(assistData == null){
            // server has no more
            ToastUtil.showToast("亲，没有更多数据了");
            return;
        }else if(assistData instanceof JSONObject){
            if(((JSONObject)assistData).size() == 0){
                ToastUtil.showToast("亲，没有更多数据了");
                return;
            }
        }else if(assistData instanceof JSONArray){
            if(((JSONArray)assistData).size() == 0){
                ToastUtil.showToast("亲，没有更多数据了");
                return;
            }
        }
        // The type of the main data picks the merge, and the page must be the same kind or the
        // cast throws; anything that is neither a JSONObject nor a JSONArray is treated as a
        // HashMap.
        if(mainData instanceof JSONObject){
            mergeJSONObject((JSONObject)mainData,(JSONObject)assistData);
        }else if(mainData instanceof JSONArray){
            mergeJSONArray((JSONArray)mainData,(JSONArray)assistData);
        }else{
            //merge Map
            mergeMap((Map)mainData,(Map)assistData);
        }
    }

    /**
     * Apis with a null or empty RESPONSE_DATA_KEY are ignored without an error, so load(callBack)
     * never requests them.
     */
    public void setApi(MtopApi requestApi){
        if(!TextUtils.isEmpty(requestApi.RESPONSE_DATA_KEY)){
            if(TextUtils.isEmpty(requestApi.RESPONSE_DATA_KEY)){
                throw new NullPointerException("MtopApi response data key is null, apiName = "+ requestApi.API_NAME);
            }
            apiMap.put(requestApi.RESPONSE_DATA_KEY, requestApi);
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED or CONNECTING; a missing connectivity
     * service or network list counts as offline.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager == null){
            return false;
        }else {
            NetworkInfo[] networkInfos = connectManager.getAllNetworkInfo();
            if (networkInfos == null){
                return false;
            }else {
                for (NetworkInfo networkInfo : networkInfos) {
                    if( networkInfo != null ){
                        NetworkInfo.State state = networkInfo.getState();
                        if(state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)){
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }

    /**
     * Mock apis are answered from assets and never reach netService. Other apis block in
     * syncConnect, which is why every loader here calls this from a pool thread.
     */
    public NetResult requestApiData(MtopApi requestApi){
        // The MtopApi itself serves as the request data object.
        NetRequest apiRequest = new NetRequest(requestApi,requestApi.responseClass);
        // bridging logic for mock data
        if(requestApi.MOCK_DATA){
            return readMockData(requestApi.API_NAME,requestApi.VERSION,requestApi.responseClass);
        }
        if(netService == null) {
            netService = ZyServiceManager.getInstance().getNetService(AppUtil.getApplication());
        }
        return netService.syncConnect(apiRequest);
    }

    /**
     * The default hooks return their input unchanged: this form gives back the current data field,
     * and the two-argument form gives back obj.
     */
    public Object transferData(String apiResponseKey){
        return data;
    }

    public Object transferData(Object obj, String apiResponseKey){
        return obj;
    }

    /**
     * Requests every registered api one after another on the calling thread and maps each response
     * key to its NetResult, or to null when the service returned none.
     */
    private Map requestMultiApiData(){
        Map result = new HashMap();
        for(MtopApi requestApiObj : apiMap.values()){
            // A null result from the service is kept as a null value for its key.
            NetResult mtopResult = requestApiData(requestApiObj);
            if(mtopResult == null){
                result.put(requestApiObj.RESPONSE_DATA_KEY,null);
                continue;
            }
            Map<String,Object> updateMap = new HashMap<String,Object>();
            if(mtopResult.isSuccess() && mtopResult.isApiSuccess()){
                updateMap.put(requestApiObj.RESPONSE_DATA_KEY,mtopResult.getData());
            }else{
                updateMap.put(requestApiObj.RESPONSE_DATA_KEY,null);
            }
            // The whole NetResult is kept whether it succeeded or not, so load can tell a
            // transport failure from an api error.
            result.put(requestApiObj.RESPONSE_DATA_KEY,mtopResult);
        }
        return result;
    }

    /**
     * Returns null when no api is registered, and load reports that as NO_DATA.
     */
    public Map nativeRequestData(){
        if(apiMap.isEmpty()){
            return null;
        }
        return requestMultiApiData();
    }

    /**
     * Loads every registered api in one task. LOADING, NO_NET and the overall NO_DATA are sent
     * with a null key, followed by one event for each api key.
     */
    @Override
    public void load(final MtopModelLoadDataCallBack callBack) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING, null);
                if(!MtopModelSupport.checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, null);
                }else{
                    Map mtopResultList = nativeRequestData();
                    if(mtopResultList == null || mtopResultList.isEmpty()){
                        callBack.onLoadEvent(DataLoadEvent.NO_DATA,null);
                    }else{
                        // Each key is handled on its own, so one failing api does not stop the
                        // others from being stored and shown; keys come in HashMap order, not in
                        // the order they were registered.
                        for(Object apiKey : mtopResultList.keySet()){
                            NetResult mtopResult = (NetResult) mtopResultList.get(apiKey);
                            if(mtopResult == null || !mtopResult.isSuccess()){
                                callBack.onLoadEvent(DataLoadEvent.NO_DATA,apiKey.toString());
                            } else if(!mtopResult.isApiSuccess()){
                                callBack.onError(apiKey.toString(),mtopResult.getErrCode(),mtopResult.getErrDescription(),mtopResult.getData());
                            }else{
                                Object model = modelOf(mtopResult.getData());
                                if(model == null){
                                    callBack.onLoadEvent(DataLoadEvent.NO_DATA,apiKey.toString());
                                    // continue rather than return, so the remaining keys are still
                                    // handled.
                                    continue;
                                }
                                dataMap.put(apiKey.toString(), model);
                                updateData(dataMap.get(apiKey.toString()), apiKey.toString());
                                callBack.onLoadEvent(DataLoadEvent.SUCCESS,apiKey.toString());
                            }
                        }
                    }
                }
            }
        });
    }
}
