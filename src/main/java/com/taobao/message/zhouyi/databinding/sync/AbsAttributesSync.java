/*
 * Keeps two registries that map attribute names to handlers: one pushes model values into a view,
 * and the other serves the model direction. Subclasses fill both through bind while the
 * constructor runs buildSyncs. syncToView walks an AttributeEvent's attributes and runs the view
 * handler of each one whose path crosses the changed data path. onCreateView is an empty hook that
 * subclasses override to prepare a freshly created view.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.IAttributesSync;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.model.ValueXPath;
import com.taobao.message.zhouyi.databinding.support.BindContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbsAttributesSync implements IAttributesSync {

    /**
     * Keyed by attribute name; binding an existing key again replaces the earlier handler.
     */
    public Map<String, ISyncToView> viewSyncMap = new HashMap<>();
    public Map<String, ISyncToModel> modelSyncMap = new HashMap<>();

    /**
     * Field initializers run before this body, so both maps already exist when buildSyncs binds
     * into them; instance fields declared by a subclass are not yet initialized at this point.
     */
    public AbsAttributesSync(){
        buildSyncs();
    }

    /**
     * build your sync relation
     * X2View, X2Model
     */
    public abstract void buildSyncs();

    @Override
    public ISyncToModel getSyncToModel(String syncToModelKey) {
        // A null key returns null without touching the map; an unknown key also gives null.
        if (syncToModelKey == null) return null;
        return modelSyncMap.get(syncToModelKey);
    }

    @Override
    public ISyncToView getSyncToView(String keyname) {
        if (keyname == null) return null;
        return viewSyncMap.get(keyname);
    }

    @Override
    public IAttributesSync bind(String attributeKey, ISyncToView ISyncToView) {
        // Returns this so subclasses can chain several bind calls.
        viewSyncMap.put(attributeKey, ISyncToView);
        return this;
    }

    @Override
    public IAttributesSync bind(String attributeKey, ISyncToModel ISyncToModel) {
        modelSyncMap.put(attributeKey, ISyncToModel);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void syncToView(AttributeEvent attributeEvent, IViewModel iViewModel, String dataXPath) {
        //data sync relationship
        Map<String, ?> attributes = attributeEvent.getAttributes();
        Iterator<String> liteKeySet = attributes.keySet().iterator();
        View view = attributeEvent.getView();
        while (liteKeySet.hasNext()) {
            String key = liteKeySet.next();
            ISyncToView syncToView = viewSyncMap.get(key);
            String xpath = attributeEvent.getValueXPath(key);
            if (syncToView != null) {
                ValueXPath valueXPath = new ValueXPath(xpath);
                // Attributes without a registered view handler are skipped, and only a path whose
                // cross with dataXPath is true is resynced; origin is passed as null, so a handler
                // that branches on origin takes its full-refresh path here.
                if (valueXPath.cross(dataXPath)) {
                    //model updated, sync to view now
                    syncToView.syncToView(view, xpath, iViewModel, null);
                }
            }
        }
    }

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext){

    }

}
