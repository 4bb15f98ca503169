/*
 * Holds ordered lists of uri, RoutingModel and Intent interceptors and runs a value through the
 * list that matches its runtime type. Each interceptor gets the previous one's output. A null
 * result stops the chain and is returned, and for uris and models the optional error listener is
 * told which interceptor produced it. Registration ignores null interceptors.
 */
package app.router.interceptor;

import android.content.Intent;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.ArrayList;
import java.util.List;

public class InterceptorChain {

    public List<Interceptor2<? super String, ? extends String>> uriInterceptors = new ArrayList<>();
    public List<Interceptor2<? super RoutingModel, ? extends RoutingModel>> modelInterceptors = new ArrayList<>();
    public List<Interceptor2<? super Intent, ? extends Intent>> intentInterceptors = new ArrayList<>();

    public void addModelInterceptor(Interceptor2<? super RoutingModel, ? extends RoutingModel> modelInterceptor) {
        if (modelInterceptor == null) {
            return;
        }
        modelInterceptors.add(modelInterceptor);
    }

    public void addUriInterceptor(Interceptor2<? super String, ? extends String> uriInterceptor) {
        if (uriInterceptor == null) {
            return;
        }
        uriInterceptors.add(uriInterceptor);
    }

    public ChainErrorListener errorListener;

    public void setErrorListener(ChainErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Returns null for a null input or for any type other than String, RoutingModel or Intent; an
     * empty list returns the input unchanged.
     */
    @SuppressWarnings("unchecked")
    public <T> T intercept(T t) {
        if (t == null) {
            return null;
        }
        if (t instanceof String) {
            String originUri = (String) t;
            String uri = originUri;
            for (int i = 0; i < uriInterceptors.size(); i++) {
                // A thrown interceptor resets uri to the original input, not to the previous
                // step's output. Example: with A, B and C where A turns "a" into "b" and B throws,
                // C receives "a".
                try {
                    uri = uriInterceptors.get(i).call(uri);
                } catch (Throwable e) {
                    e.printStackTrace();
                    uri = originUri;
                }

                // Called after every step, but the listener fires only when this step returned
                // null, and it receives the original uri rather than the intermediate one.
                notifyUriError(uri, originUri, uriInterceptors.get(i));

                if (uri != null) {
                    continue;
                } else {
                    break;
                }
            }
            return (T) uri;
        } else if (t instanceof RoutingModel) {
            RoutingModel originModel = (RoutingModel) t;
            RoutingModel model = originModel;
            for (int i = 0; i < modelInterceptors.size(); i++) {
                try {
                    model = modelInterceptors.get(i).call(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    model = originModel;
                }

                notifyModelError(model, originModel, modelInterceptors.get(i));

                if (model != null) {
                    continue;
                } else {
                    break;
                }
            }
            return (T) model;
        } else if (t instanceof Intent) {
            Intent originIntent = (Intent) t;
            Intent intent = originIntent;
            for (int i = 0; i < intentInterceptors.size(); i++) {
                try {
                    intent = intentInterceptors.get(i).call(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    intent = originIntent;
                }
                // A null Intent returns at once without notifying the listener, since
                // ChainErrorListener has no intent callback.
                if (intent != null) {
                    continue;
                } else {
                    return null;
                }
            }
            return (T) intent;
        }
        return null;
    }

    public final void notifyUriError(String uri, String originUri, Interceptor2 interceptor) {
        if (uri == null) {
            if (errorListener != null) {
                ChainErrorListener listener = errorListener;
                listener.onUriError(originUri, interceptor);
            }
        }
    }

    public final void notifyModelError(RoutingModel model, RoutingModel originModel, Interceptor2 interceptor) {
        if (model == null) {
            if (errorListener != null) {
                ChainErrorListener listener = errorListener;
                listener.onModelError(originModel, interceptor);
            }
        }
    }
}
