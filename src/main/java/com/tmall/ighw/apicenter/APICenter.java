/*
 * Turns annotated service interfaces into dynamic proxies whose method calls become Mtop requests.
 * init fills one shared instance with ordered call adapter factories and response converter
 * factories taken from a Config. create returns a proxy that resolves each invoked method to a
 * ServiceMethod, which is parsed once, cached, and then handed the call's arguments through adapt.
 * nextCallAdapter and nextResponseConverter each return the first factory result that is not null.
 * Both throw until init has run.
 */
package com.tmall.ighw.apicenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import app.cache.ProxyRegistry;
import app.logger.LogManager;

import net.ellazo.CallAdapter;
import net.ellazo.Converter2;
import net.ellazo.DefaultCallAdapterFactory;
import net.ellazo.ServiceMethod;
import net.ellazo.Utils2;
import network.convert.ChainedConverterFactory;
import network.convert.ResponseConverterFactory;
import network.convert.ResultConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopResponse;

public final class APICenter {
    public static final String TAG;
    public static APICenter instance;

    /**
     * Keyed by interface Method. Each entry is created at most once by loadServiceMethod and
     * reused for every later call of that method.
     */
    public final Map<Method, ServiceMethod<?, ?>> serviceMethodCache = new ConcurrentHashMap<>();

    /**
     * These stay null until init runs, then hold unmodifiable lists. Non-null values make a second
     * init fail.
     */
    public List<Converter2.ConverterFactory> converterFactories;
    public List<CallAdapter.CallAdapterFactory> callAdapterFactories;

    public Context context;

    static {
        TAG = "APICenter";
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static APICenter getInstance() {
        if (instance == null) {
            synchronized (APICenter.class) {
                if (instance == null) {
                    instance = new APICenter();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, Config configuration) {
        Utils2.checkNotNull(context, "context == null");
        Utils2.checkNotNull(configuration, "config == null");
        APICenter center = getInstance();
        // A second init is refused: it logs event code 19999 and throws instead of replacing
        // factories already in use.
        if (center.converterFactories != null || center.callAdapterFactories != null) {
            LogManager.logEventDefault(TAG, "duplicate set config", 19999, "", "", "", null);
            throw new ExceptionInInitializerError("duplicate set config");
        }
        synchronized (APICenter.class) {
            // Copies the Config's lists, so factories added to the Config after init have no
            // effect here.
            List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>(configuration.callAdapterFactories);

            // The default call adapter factory goes last. It is asked only when every factory from
            // the Config returned null, so those take priority.
            callAdapterFactories.add(new DefaultCallAdapterFactory());

            // Order decides which converter wins: the built-in response converter first, then the
            // Config's factories, then a chained factory over the JSON transformers. With three
            // Config factories the capacity is 3 + 2 = 5 and the order is built-in, three custom,
            // chained.
            List<Converter2.ConverterFactory> converterFactories = new ArrayList<>(configuration.converterFactories.size() + 2);
            converterFactories.add(new ResponseConverterFactory());
            converterFactories.addAll(configuration.converterFactories);
            converterFactories.add(ChainedConverterFactory.create(configuration.transformers));

            center.converterFactories = Collections.unmodifiableList(converterFactories);
            center.callAdapterFactories = Collections.unmodifiableList(callAdapterFactories);

            center.context = context;
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        // Falls back to the application context from the common proxy when init has not stored
        // one.
        return context != null ? context : ProxyRegistry.getCommonProxy().getApplicationContext();
    }

    public <T> T create(final Class<T> service) {
        Utils2.checkNotNull(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Methods declared on Object, such as toString or hashCode, run on the
                        // invocation handler itself and never reach a ServiceMethod.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }

                        // A method without parameters receives args as null, so an empty array is
                        // passed to adapt instead.
                        return serviceMethodFor(APICenter.this, method).adapt(args != null ? args : new Object[0]);
                    }
                });
    }

    public static ServiceMethod serviceMethodFor(APICenter retrofit, Method method) {
        return retrofit.loadServiceMethod(method);
    }

    /**
     * Looks up the cache first without a lock. On a miss, the lock and a second lookup ensure
     * parseAnnotations runs once per method even when several threads miss together.
     */
    public final ServiceMethod<?, ?> loadServiceMethod(Method method) {
        ServiceMethod<?, ?> result = serviceMethodCache.get(method);
        if (result != null) return result;

        synchronized (serviceMethodCache) {
            result = serviceMethodCache.get(method);
            if (result == null) {
                result = ServiceMethod.parseAnnotations(this, method);
                serviceMethodCache.put(method, result);
            }
        }
        return result;
    }

    /**
     * Returns the first call adapter that the registered factories provide for {@code returnType}.
     */
    public CallAdapter<?, ?> nextCallAdapter(Type returnType, Annotation[] annotations) {
        // Throws while init has not run, because the factory list is still null.
        Utils2.checkNotNull(callAdapterFactories, "You Must Call init first.");
        Utils2.checkNotNull(returnType, "type == null");
        Utils2.checkNotNull(annotations, "annotations == null");

        // Factories are asked in list order and the first non-null adapter wins. The exception
        // below is reached only when every factory returns null.
        for (CallAdapter.CallAdapterFactory callAdapterFactory : callAdapterFactories) {
            CallAdapter<?, ?> adapter = callAdapterFactory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }

        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    /**
     * Returns a {@link Converter2} for {@link MtopResponse} to {@code type}
     */
    public <T> Converter2<MtopResponse, T> nextResponseConverter(Type type, Annotation[] annotations) {
        Utils2.checkNotNull(converterFactories, "You Must Call init first.");
        Utils2.checkNotNull(type, "type == null");
        Utils2.checkNotNull(annotations, "annotations == null");
        for (Converter2.ConverterFactory converterFactory : converterFactories) {
            // The unchecked cast relies on each factory returning a converter from MtopResponse.
            // As in the adapter search, the first non-null result is used.
            Converter2<MtopResponse, T> converter = (Converter2<MtopResponse, T>) converterFactory.getConverter(type, annotations, this);
            if (converter != null) return converter;
        }

        throw new IllegalArgumentException("Could not locate MtopResponse converter for " + type);
    }

    /**
     * Configuration for {@link APICenter}.
     */
    public static class Config {
        /**
         * init copies these lists. The JSON transformers are given to the chained converter
         * factory that init appends last.
         */
        public List<Converter2.ConverterFactory> converterFactories = new ArrayList<>();
        public List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>();
        public List<ResultConverter<Object, JSONObject>> transformers = new ArrayList<>();

        public Config() {
        }

        /**
         * Adds a call adapter factory. Call adapter factories are used in the order they are added.
         */
        public Config addCallAdapterFactory(CallAdapter.CallAdapterFactory factory) {
            Utils2.checkNotNull(factory, "factory == null");
            callAdapterFactories.add(factory);
            return this;
        }

        /**
         * Adds a converter factory for responses. Converter factories are tried in the order they are
         * added, after the built-in one.
         */
        public Config addConverterFactory(Converter2.ConverterFactory factory) {
            Utils2.checkNotNull(factory, "factory == null");
            converterFactories.add(factory);
            return this;
        }

        public Config addJSONTransformer(ResultConverter<Object, JSONObject> transformer) {
            Utils2.checkNotNull(transformer, "transformer == null");
            transformers.add(transformer);
            return this;
        }
    }

}
