/*
 * Fetches recommended offers for SearchParams through two RecommendApi calls. Each call runs on
 * the I/O scheduler and delivers on the Android main thread. queryOffers unwraps a typed offer
 * list. queryRecommendPage posts a JSON parameter object and pulls the item list out of the nested
 * response. Both emit a null value instead of an error for an empty or failed response, so
 * subscribers must handle a null list in onNext.
 */
package app.recommend.offer;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.Services;
import app.tracking2.PageTracker;
import app.ui.AddressManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OfferRepository {
    public static OfferRepository instance;

    /**
     * Created on the first call and shared afterwards; the class keeps no other state.
     */
    public static OfferRepository getInstance() {
        if (instance == null) {
            instance = new OfferRepository();
        }
        return instance;
    }

    public Observable<ArrayList<Offer>> queryOffers(String recommendScene, String extraParams) {
        return Services.getNetService().getApi(RecommendApi.class).getRecommendOffers(recommendScene, extraParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Offer.List, ArrayList<Offer>>() { 
            @Override 
            public ArrayList<Offer> call(Offer.List list) {
                // A null body becomes a null list; otherwise the body's model field is handed back
                // as is.
                if (list == null) {
                    return null;
                }
                return list.model;
            }
        });
    }

    public Observable<List<JSONObject>> queryRecommendPage(String recommendScene, String extraParams, int beginPage, int pageSize) {
        JSONObject params = new JSONObject();
        params.put("service", "mtop.lstsearch.recommend.getrtoffers.v2");
        params.put("recommendScene", recommendScene);
        params.put("extraParams", extraParams);
        params.put("addressCode", AddressManager.getInstance().getAddressCode());
        params.put("beginPage", Integer.valueOf(beginPage));
        params.put("pageSize", Integer.valueOf(pageSize));
        // The same msCode is sent and then used as the key for this call's data in the response.
        // Because map follows observeOn, the parsing below runs on the main thread.
        return Services.getNetService().getApi(RecommendApi.class).executeSearchTac("2019111000", params.toJSONString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<NetResult, List<JSONObject>>() { 
            @Override 
            public List<JSONObject> call(NetResult netResult) {
                // An API failure is emitted as a null list, so the subscriber's onError is not
                // reached.
                if (netResult == null || !netResult.isApiSuccess()) {
                    return null;
                }
                try {
                    // A missing level or unexpected type along this path throws, and the catch
                    // below turns that into a tracking hit and a null result.
                    JSONArray itemList = ((JSONObject) netResult.getData()).getJSONObject("2019111000").getJSONObject("data").getJSONArray("itemList");
                    ArrayList items = new ArrayList();
                    Iterator<Object> it = itemList.iterator();
                    while (it.hasNext()) {
                        items.add((JSONObject) it.next());
                    }
                    return items;
                } catch (Exception e) {
                    // The hit carries the whole serialized response and the stack trace.
                    PageTracker.HitBuilder newCustomHit = PageTracker.newCustomHit("Recommend");
                    newCustomHit.setControlName("DataError");
                    newCustomHit.putProperty("data", JSON.toJSONString(netResult));
                    newCustomHit.putProperty("stack", Log.getStackTraceString(e));
                    newCustomHit.send2();
                    return null;
                }
            }
        });
    }
}
