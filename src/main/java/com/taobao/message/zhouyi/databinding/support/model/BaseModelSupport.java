/*
 * Pairs a data object with a ViewModel and turns load results into view model events. setData
 * passes the object through transferData and hands the result to the view model, which rebuilds
 * its fields only when the object changed. Each loading entry point wraps load(IDataLoadCallback):
 * a SUCCESS report triggers the view model's refresh event, and an error posts a DataErrorEvent
 * with its code and message on the view model's bus. Lifecycle calls, made directly or arriving as
 * a LifecycleEvent, are forwarded to the view model.
 */
package com.taobao.message.zhouyi.databinding.support.model;

import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.DataErrorEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.model.IDataLoadCallback;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

/**
 * 子类重载load以加载数据
 */
public class BaseModelSupport implements IDomainModel{

    public Object data;


    public ViewModel viewModel;


    /**
     * Each instance owns its own ViewModel, and with it its own event bus.
     */
    public BaseModelSupport(){
        this.viewModel =  new ViewModel();


    }


    public Object getData(){
        return this.data;
    }


    public void setData(Object object){
        this.data= transferData(object);
        this.viewModel.updateData(this.data);
    }


    /**
     * Returns the argument unchanged by default; the returned value, not the argument, is what
     * gets stored and bound.
     */
    public Object transferData(Object object){
        return object;
    }


    @Override
    public IViewModel getViewModel() {
        return this.viewModel;
    }

    public void loadData() {
        load(new IDataLoadCallback(){
            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent) {
                if(dataLoadEvent== DataLoadEvent.SUCCESS){
                    /**
                     * 发送通知
                     */
                    getViewModel().notifySyncManager();
                }
            }

            @Override
            public void onError(String code, String errorMsg, Object error){
                getViewModel().getEventBus().post(new DataErrorEvent(code,errorMsg));
            }

        });
    }


    @Override
    public void loadLocal(MtopModelLoadDataCallBack callBack, String key) {
        load(new IDataLoadCallback(){
            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent) {
                if(dataLoadEvent== DataLoadEvent.SUCCESS){
                    /**
                     * 发送通知
                     */
                    getViewModel().notifySyncManager();
                }
            }

            @Override
            public void onError(String code, String errorMsg, Object error){
                getViewModel().getEventBus().post(new DataErrorEvent(code,errorMsg));
            }

        });
    }


    /**
     * Reports SUCCESS at once and loads nothing itself, so callers of the wrappers only get a
     * refresh event.
     */
    public void load( IDataLoadCallback dataLoadCallback){
        dataLoadCallback.onLoadEvent(DataLoadEvent.SUCCESS);
    }

    @Override
    public void load(MtopModelLoadDataCallBack callBack) {
        load(new IDataLoadCallback(){
            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent) {
                if(dataLoadEvent== DataLoadEvent.SUCCESS){
                    /**
                     * 发送通知
                     */
                    getViewModel().notifySyncManager();
                }
            }

            @Override
            public void onError(String code, String errorMsg, Object error){
                getViewModel().getEventBus().post(new DataErrorEvent(code,errorMsg));
            }

        });
    }




    @Override
    public void onActivityDestory() {
        viewModel.onActivityDestory();
    }

    @Override
    public void onActivityPause() {

        viewModel.onActivityPause();
    }

    /**
     * Any other action, such as ON_DATA_LOADED, is ignored.
     */
    public void onEventMainThread(LifecycleEvent event){
        if(LifecycleEvent.Action.ON_CREATE_VIEW== event.getAction()){
            onViewCreated();
        }else if(LifecycleEvent.Action.ON_RESUME == event.getAction()){
            onActivityResume();
        }else if(LifecycleEvent.Action.ON_PAUSE == event.getAction()){
            onActivityPause();
        }else if(LifecycleEvent.Action.ON_STOP == event.getAction()){
            onActivityStop();
        }else if(LifecycleEvent.Action.ON_DESOTRY == event.getAction()){
            onActivityDestory();
        }


    }

    @Override
    public void onActivityResume() {
        viewModel.onActivityResume();
    }

    @Override
    public void onActivityStop() {
        viewModel.onActivityStop();
    }

    @Override
    public void onViewCreated() {
        viewModel.onViewCreated();
    }
}
