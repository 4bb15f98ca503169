/*
 * Lazily created singleton that wraps the two home network APIs. fetchHomeIndex queries the home
 * index for a fixed resource id. resolveHomeType maps an experiment id to a home page type. With
 * an empty id, it emits defaultType at once without a request.
 */
package app.tab.homepage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import app.service2.Services;
import app.util3.JsonPathReader;

import rx.Observable;
import rx.functions.Func1;

public class HomeRepository {
    public static HomeRepository instance;

    public static HomeRepository getInstance() {
        if (instance == null) {
            instance = new HomeRepository();
        }
        return instance;
    }

    public Observable<JSONObject> fetchHomeIndex() {
        return Services.getNetService()
                .create(HomeIndexApi.class)
                .queryHomeIndex("11369226");
    }

    public Observable<String> resolveHomeType(String markExperimentId, final String defaultType) {
        if (TextUtils.isEmpty(markExperimentId)) {
            return Observable.just(defaultType);
        }
        return Services.getNetService().create(HomeExperimentApi.class)
                .divertExperiment(markExperimentId)
                .map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(JSONObject result) {
                        // A missing or empty data.variables.type falls back to defaultType. For
                        // example, a response without a type under resolveHomeType(id, "normal")
                        // emits "normal".
                        String type = new JsonPathReader(result).read("data.variables.type");
                        if (!TextUtils.isEmpty(type)) {
                            return type;
                        }
                        return defaultType;
                    }
                });
    }
}
