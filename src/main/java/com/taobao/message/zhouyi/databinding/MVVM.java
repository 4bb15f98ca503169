package com.taobao.message.zhouyi.databinding;

import android.app.Application;

import com.taobao.message.zhouyi.databinding.binding.IAnimateSync;
import com.taobao.message.zhouyi.databinding.binding.IAttributesSync;
import com.taobao.message.zhouyi.databinding.binding.IEventSync;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.image.DataBindingImageAdapter;

/**
 * Viewmodel  bind layer  app should call this
 */
public class MVVM {

    /**
     * Holds whatever was passed to setApplication; it stays null until that is called.
     */
    public static Application application;

    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    public static MVVM instance = new MVVM();

    public DataBindingImageAdapter mImageAdapter;

    /**
     * get application instance
     * @return
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * get MVVM instance
     * @return
     */
    public static MVVM instance() {
        return instance;
    }

    /**
     * attach application
     * @param application
     */
    public static void setApplication(Application application) {
        MVVM.application = application;
    }

    /**
     *
     * @return return image adapter  you can set Facade image load
     */
    public DataBindingImageAdapter getImageAdapter() {
        // Returns null until setImageAdapter has been called.
        return mImageAdapter;
    }


    /**
     * register data binding change attribute handler
     * @param vclass             handler target class type (view)
     * @param attributesSync     handler should be IAttributesSync type
     */
    public void register(Class vclass,IAttributesSync attributesSync){
        // Every register overload only forwards to SyncManager.REGISTER, so handlers are kept
        // there and not on this object.
        SyncManager.REGISTER.register(vclass,attributesSync);
    }


    public void setImageAdapter(DataBindingImageAdapter imageAdapter) {
        mImageAdapter = imageAdapter;
    }


    /**
     *  register animate handler
     * @param vclass              handler target class type (view)
     * @param animateSync         handler should be IAnimateSync type
     */
    public void register(Class vclass ,IAnimateSync animateSync){
        SyncManager.REGISTER.register(vclass,animateSync);
    }
    /**
     *  handle model data change and view data change event
     * @param vclass    handler target class type (view)
     * @param attr      attribute name
     * @param dataChange   handler should be ISyncToView type
     */
    public void register(Class vclass, String attr, ISyncToView dataChange){
        // The ISyncToView and ISyncToModel overloads take the same arguments, so a caller passing
        // null or a lambda must cast it to pick the one it means.
        SyncManager.REGISTER.on(vclass).bind(attr,dataChange);
    }
    /**
     *  handle model data change and view data change event
     * @param vclass        handler target class type (view)
     * @param attr          attribute name
     * @param dataChange    handler should be  ISyncToModel type
     */
    public void register(Class vclass, String attr, ISyncToModel dataChange) {
        SyncManager.REGISTER.on(vclass).bind(attr, dataChange);
    }

    /**
     *  handle event (not data change only event)
     * @param eventAction
     * @param eventSync
     */
    public void register(String eventAction, IEventSync eventSync){
        // Keyed by the event action string rather than by view class, unlike the other overloads.
        SyncManager.REGISTER.register(eventAction,eventSync);
    }
}
