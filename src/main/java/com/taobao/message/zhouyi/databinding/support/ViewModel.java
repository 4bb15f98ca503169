/*
 * Holds the bound data object, the observable fields built from it, an event bus, and lifecycle
 * models keyed by integer id. Replacing the data with a different object, or calling forceSync,
 * rebuilds the field map and posts an ON_DATA_LOADED LifecycleEvent on the bus, telling the
 * container to refresh. Lifecycle callbacks are forwarded to each registered LifecycleModel, and
 * destroy also drops that map. Key lookups read from whichever field map is current.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.zhouyi.databinding.ILifecycle;
import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图数据Model层支撑类
 */
public class ViewModel implements IViewModel, ILifecycle {

    /**
     * Replaced wholesale on each rebuild, never merged; readers see the new map after updateData
     * or forceSync.
     */
    public Map<String, IObserableField>obFields;

    public EventBus eventBus;


    public Object dataModel;

    /**
     * Created by setLifecycleModel and set back to null by onActivityDestory.
     */
    public Map<Integer,LifecycleModel> lifecycleModels;


    public ViewModel(){
        obFields =  new HashMap<>();
        eventBus = new EventBus();
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }


    /**
     * 构建
     * @return
     */
    public Map<String, IObserableField> buildObservableFields(){

        Map<String, IObserableField>fields = new HashMap<>();

        // Null data gives an empty map, so getValue then returns null for every key instead of
        // failing.
        if(dataModel== null){
            return fields;
        }

        // A ViewModelPOJO supplies its own map, the same instance its getObFields returns, so
        // later changes to that map show here too; any other object is turned into fields by
        // POJOBuilder.
        if(dataModel instanceof ViewModelPOJO){
            ViewModelPOJO viewModelPOJO = (ViewModelPOJO)dataModel;
            fields = viewModelPOJO.getObFields();
        }else{
            fields = POJOBuilder.build(dataModel).getObFields();
        }

        return fields;
    }

    /**
     * Rebuilds and notifies even when the data object is unchanged, which covers changes made
     * inside the same object.
     */
    public void forceSync(){
        this.obFields = buildObservableFields();
        notifySyncManager();
    }

    /**
     * 检查是否一致，进行真实的更新操作
     * @param object
     */
    public void updateData(Object object){
        boolean isSame = false;

        // Compared by reference: passing the same instance again, even after its contents changed,
        // skips both the rebuild and the event.
        if(dataModel== object){
            isSame= true;
        }else{
            isSame = false;
        }
        dataModel= object;
        if(!isSame){
            this.obFields = buildObservableFields();
            notifySyncManager();
        }
    }

    public Object getDataModel() {
        return dataModel;
    }

    @Override
    public void notifySyncManager() {
        /**
         * 发送一个事件，通知整个容器刷新数据
         */
        this.getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DATA_LOADED));
    }

    @Override
    public void onActivityPause() {
        if(lifecycleModels!=null){
            if(lifecycleModels.size()>0){
                // Entries whose model is null are skipped.
                for(Map.Entry<Integer,LifecycleModel> entry: lifecycleModels.entrySet()){
                    LifecycleModel model =  lifecycleModels.get(entry.getKey());
                    if(model!= null){
                        model.onPause();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        if(lifecycleModels!=null){
            if(lifecycleModels.size()>0){
                for(Map.Entry<Integer,LifecycleModel> entry: lifecycleModels.entrySet()){
                    LifecycleModel model =  lifecycleModels.get(entry.getKey());
                    if(model!= null){
                        model.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStop() {
        if(lifecycleModels!=null){
            if(lifecycleModels.size()>0){
                for(Map.Entry<Integer,LifecycleModel> entry: lifecycleModels.entrySet()){
                    LifecycleModel model =  lifecycleModels.get(entry.getKey());
                    if(model!= null){
                        model.onStop();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityDestory() {
        if(lifecycleModels!=null){
            if(lifecycleModels.size()>0){
                for(Map.Entry<Integer,LifecycleModel> entry: lifecycleModels.entrySet()){
                    LifecycleModel model =  lifecycleModels.get(entry.getKey());
                    if(model!= null){
                        model.onDestroy();
                    }
                }
            }
            // After destroy the map is gone, and a later setLifecycleModel starts a fresh one.
            lifecycleModels.clear();
            lifecycleModels= null;
        }
    }

    @Override
    public void onViewCreated() {
        if(lifecycleModels!=null){
            if(lifecycleModels.size()>0){
                for(Map.Entry<Integer,LifecycleModel> entry: lifecycleModels.entrySet()){
                    LifecycleModel model =  lifecycleModels.get(entry.getKey());
                    if(model!= null){
                        model.onCreate();
                    }
                }
            }
        }
    }

    /**
     * 将设置方法放在 Model中
     * @param id
     * @param lifecycleModel
     */
    public void setLifecycleModel(int id, LifecycleModel lifecycleModel){
        if(this.lifecycleModels==null){
            this.lifecycleModels = new HashMap<>();
        }
        // A model already stored under the same id is replaced.
        this.lifecycleModels.put(id,lifecycleModel);
    }


    public LifecycleModel getLifecycleModel(int id){
        if(this.lifecycleModels!= null && this.lifecycleModels.containsKey(id)){
            return this.lifecycleModels.get(id);
        }
        return null;
    }

    /**
     *
     * @param key
     * @return
     */
    @Override
    public IObserableField getValue(String key){

        if(key== null){
            return null;
        }


        return obFields.get(key);
    }



}
