/*
 * Adapts rows whose offer sits under an "offer" key to the default render engine's offer factory.
 * createView looks that factory up and keeps it as delegate, and bindView hands the inner object
 * to it, so createView must run first.
 */
package app.norsavan;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.template.view.RenderEngineHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.tracking2.PageTracker;

public class OfferComponentAdapter implements ComponentViewFactory<Object> {

    public ComponentViewFactory delegate;

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        delegate = RenderEngineHolder.getDefaultEngine().getFactory("offer");
        return delegate.createView(context, componentModel);
    }

    @Override
    public void bindView(View view, Object o) {
        if (o instanceof JSONObject) {
            JSONObject json = (JSONObject) o;
            try {
                JSONObject offer = json.getJSONObject("offer");
                delegate.bindView(view, offer);
            } catch (JSONException e) {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("BarHistory");
                builder.setControlName("excep");
                builder.putProperty("excep",e.getLocalizedMessage());
                builder.send2();
            }
        }
    }

    @Override
    public void unbindView(View view, Object o) {
    }
}
