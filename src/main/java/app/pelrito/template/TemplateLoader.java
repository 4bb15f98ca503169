/*
 * Loads a template model by id, turning an id from a loader field or an Intent into a resource
 * name prefixed with tx_tpl_. Two Rx paths, fetchTemplate and fetchRemote, check a shared static
 * LRU cache and request the resource on an io thread. When a response holds no template, they fall
 * back to the base class's parse; both store what they produce in the cache. The parse override
 * answers from the base parse at once and only warms the cache in the background when that yields
 * nothing.
 */
package app.pelrito.template;

import android.content.Context;
import android.content.Intent;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import app.rx.DefaultErrorSubscriber;
import app.template.view.AssetTemplateLoader;
import app.template.view.DataSourceLoader;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemplateLoader extends AssetTemplateLoader {

    public String templateId;

    /**
     * Public and static, so reassigning it changes the key getTemplateId reads for every loader.
     */
    public static String txIdKey = "tx_id";

    /**
     * Shared by all loaders and keyed by the prefixed resource name. With maxSize 10 and
     * LruCache's default entry size of 1, it holds at most ten templates.
     */
    public static LruCache<String, TemplateModel> templateCache = new LruCache<>(10);

    public TemplateLoader(String templateId) {
        // The base class receives the prefixed name. The no-argument form passes null and leaves
        // templateId null, so the id must then come from an Intent.
        super("tx_tpl_" + templateId);
        this.templateId = templateId;
    }

    public TemplateLoader() {
        super(null);
    }

    public Observable<TemplateModel> loadFromIntent(Context context, final Object o) {
        // The object must be an Intent, or the cast throws ClassCastException. A null id still
        // flows on and becomes the name tx_tpl_null.
        Intent intent = (Intent) o;
        return fetchTemplate(context, getTemplateId(intent));
    }

    public Observable<TemplateModel> fetchTemplate(Context context, String key) {
        return Observable.just(key).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return "tx_tpl_" + s;
            }
        }).flatMap(new ConcatFetcher(this, context));
    }


    /**
     * When a cached model exists, this emits it right away and still performs the request so the
     * cache is fresh next time. Without a cached model it emits whatever the request maps to.
     */
    class ConcatFetcher implements Func1<String, Observable<TemplateModel>> {

        private final Context context;

        private final TemplateLoader loader;

        class ResponseMapper implements Func1<JSON, TemplateModel> {

            private final ConcatFetcher fetcher;
            private final String key;

            ResponseMapper(ConcatFetcher fetcher, String key) {
                this.fetcher = fetcher;
                this.key = key;
            }

            @Override
            public TemplateModel call(JSON json) {
                JSONObject modelJson = null;
                JSONObject jsonObject = (JSONObject) json;
                modelJson = extractTemplateFrom(fetcher.loader, jsonObject);
                TemplateModel model = null;
                if (modelJson != null) {
                    model = JSON.toJavaObject(modelJson, TemplateModel.class);
                }
                if (model == null) {
                    // Setting templateName and running the base parse happen under one lock on the
                    // loader, so concurrent mappers sharing this loader cannot change the name
                    // between the two steps.
                    synchronized (fetcher.loader) {
                        assignTemplateKey(fetcher.loader, key);
                        model = fetchParentTemplate(fetcher.loader, fetcher.context,
                                null);
                    }
                }
                // A null result, when neither the response nor the base parse yields a model, is
                // emitted but not cached.
                if (model != null) {
                    getTemplateCache().put(key, model);
                }
                return model;
            }
        }


        public ConcatFetcher(TemplateLoader loader, Context context) {
            this.loader = loader;
            this.context = context;
        }

        @Override
        public Observable<TemplateModel> call(final String key) {

            TemplateModel cachedModel = (TemplateModel) getTemplateCache().get(key);

            DataSource source = new DataSource().api("mtop.alibaba.lstviot.resource.content.get")
                    .putParam("resourceName", key)
                    .putParam("test", PelriToInitializer.isTestMode());
            Observable<TemplateModel> request = null;
              // Errors become a null response instead of ending the stream. The mapper still runs,
              // finds no template and falls back to the base parse.
              request = DataSourceLoader.loadData(source)
                    .onErrorReturn(new Func1<Throwable, JSONObject>() {
                        @Override
                        public JSONObject call(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(new ResponseMapper(this, key));


            if (cachedModel != null) {
                // concat subscribes to the request only after the cached model is emitted. The
                // flatMap to empty swallows the fresh model, which its mapper has already cached,
                // so only the cached model reaches the subscriber.
                request = Observable.concat(Observable.just(cachedModel),
                        request.flatMap(new Func1<TemplateModel, Observable<TemplateModel>>() {
                            @Override
                            public Observable<TemplateModel> call(TemplateModel templateModel) {
                                return Observable.empty();
                            }
                        }));
            }

            return request;
        }
    }


    public Observable<TemplateModel> fetchRemote(Context context, String key) {
        return Observable.just(key).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return "tx_tpl_" + s;
            }
        }).flatMap(new CacheFetcher(this, context));
    }


    /**
     * Like ConcatFetcher but without a refresh: on a cache hit it returns only the cached model,
     * and the request built below is dropped without a subscription.
     */
    class CacheFetcher implements Func1<String, Observable<TemplateModel>> {

        private final Context context;

        private final TemplateLoader loader;

        class SyncResponseMapper implements Func1<JSON, TemplateModel> {

            private final CacheFetcher fetcher;
            private final String key;

            SyncResponseMapper(CacheFetcher fetcher, String key) {
                this.fetcher = fetcher;
                this.key = key;
            }

            @Override
            public TemplateModel call(JSON json) {
                JSONObject modelJson = null;
                JSONObject jsonObject = (JSONObject) json;
                modelJson =extractTemplateFrom(fetcher.loader, jsonObject);
                TemplateModel model = null;
                if (modelJson != null) {
                    model = JSON.toJavaObject(modelJson, TemplateModel.class);
                }
                if (model == null) {
                    synchronized (fetcher.loader) {
                        setTemplateKey(fetcher.loader, key);
                        model = loadParentTemplate(fetcher.loader, fetcher.context, null);
                    }
                }
                if (model != null) {
                    synchronized (TemplateLoader.class) {
                        getTemplateCache().put(key, model);
                    }
                }
                return model;
            }
        }


        public CacheFetcher(TemplateLoader loader, Context context) {
            this.loader = loader;
            this.context = context;
        }

        @Override
        public Observable<TemplateModel> call(final String key) {
            TemplateModel cachedModel = (TemplateModel) getTemplateCache().get(key);
            DataSource source = new DataSource().api("mtop.alibaba.lstviot.resource.content.get")
                    .putParam("resourceName", key)
                    .putParam("test", PelriToInitializer.isTestMode());
            Observable<TemplateModel> request = null;
              request = DataSourceLoader.loadData(source)
                    .onErrorReturn(new Func1<Throwable, JSONObject>() {
                        @Override
                        public JSONObject call(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(new SyncResponseMapper(this, key));
            if (cachedModel != null) {
                request = Observable.just(cachedModel);
            }

            return request;
        }
    }

    /**
     * Raw type, so callers cast values back to TemplateModel.
     */
    public static LruCache getTemplateCache() {
        return templateCache;
    }

    public static String getTemplateKey(TemplateLoader loader) {
        return loader.templateName;
    }

    public static String setTemplateKey(TemplateLoader loader, String key) {
        loader.templateName = key;
        return key;
    }

    public static String assignTemplateKey(TemplateLoader loader, String key) {
        loader.templateName = key;
        return key;
    }

    /**
     * This and fetchParentTemplate both delegate to superParse, letting the inner mappers reach
     * the base parse.
     */
    public static TemplateModel loadParentTemplate(TemplateLoader loader, Context context, Object o) {
        return loader.superParse(context, o);
    }

    public static TemplateModel fetchParentTemplate(TemplateLoader loader, Context context, Object o) {
        return loader.superParse(context, o);
    }

    @Override
    public TemplateModel parse(Context context, Object o) {
        // The argument must be an Intent. A null Intent still yields the constructor's templateId
        // when one was given.
        String tmplId = getTemplateId(((Intent) o));
        if (tmplId == null) {
            return null;
        }
        templateName = "tx_tpl_" + tmplId;
        final String templateKey = templateName;
        TemplateModel model = super.parse(context, null);
        if (model == null) {
          // The request only fills the cache: this call still returns null, and parse never reads
          // the cache. The template therefore appears only on a later fetchTemplate or fetchRemote
          // with the same id.
          DataSourceLoader.loadData(
              new DataSource().api("mtop.alibaba.lstviot.resource.content.get")
                  .putParam("resourceName", templateName)
                  .putParam("test", PelriToInitializer.isTestMode()))
              .subscribeOn(Schedulers.io())
              .subscribe(new DefaultErrorSubscriber<JSON>() {
                @Override
                public void onNext(JSON json) {
                  JSONObject result = (JSONObject) json;
                  JSONObject template = extractTemplateFrom(TemplateLoader.this, result);
                  // The key is taken from templateName when the request starts, so another parse
                  // on this loader in the meantime does not change where the model is stored.
                  if (template != null) {
                    getTemplateCache()
                        .put(templateKey,
                            JSON.toJavaObject(template, TemplateModel.class));
                  }
                }
              });
        }

        return model;
    }


    public static JSONObject extractTemplateFrom(TemplateLoader loader, JSONObject json) {
        return loader.extractTemplate(json);
    }

    /**
     * Returns the tpl object of the first tpls element, so {"tpls":[{"tpl":{...}}]} gives the
     * inner object. A null root, a missing or empty tpls, or a first element without tpl gives
     * null.
     */
    public final JSONObject extractTemplate(JSONObject root) {
      JSONObject result = null;
      if (root != null && root.get("tpls") != null) {
          JSONArray tpls = root.getJSONArray("tpls");
          if (tpls != null && tpls.size() > 0) {
              result = tpls.getJSONObject(0).getJSONObject("tpl");
          }
      }
      return result;
    }

    /**
     * Sources are checked in order: the constructor's templateId, then the tx_id query parameter
     * of the Intent's data URI, then the tx_id string extra. For example, a query holding tx_id=42
     * gives 42. An Intent whose data URI lacks tx_id returns null without looking at extras.
     */
    public String getTemplateId(Intent intent) {
        String id = null;
        if (templateId != null) {
            id = templateId;
        } else if (intent == null) {
            id = null;
        } else if (intent.getData() != null) {
            id = intent.getData().getQueryParameter(txIdKey);
        } else if (intent.getStringExtra(txIdKey) != null) {
            id = intent.getStringExtra(txIdKey);
        }
        return id;
    }

    // Runs the base class parse, bypassing this class's override
    private TemplateModel superParse(Context context, Object o) {
        // Callers pass null. Going to the base parse keeps the templateName they just set, whereas
        // the override would reset it from templateId and could start another background request.
        return super.parse(context, o);
    }

}
