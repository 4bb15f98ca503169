/*
 * Inflates a layout and wires data binding for an Activity, a Fragment or a caller-built
 * BindContext. Each bind fills the context with the view model and a new SyncManager, and
 * registers the context's view host on the view model's event bus. It then inflates through a
 * LayoutInflater whose installed listener hands every created view and its attributes to an
 * XmlAttributeParser. After inflation the SyncManager is told the views exist, and then the
 * registered hookers run on the result; the shared instance keeps that hooker list, so hooks
 * registered once apply to all later binds through it.
 */
package com.taobao.message.zhouyi.databinding.support;

import android.app.Activity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.message.kit.eventbus.EventBusException;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.core.ViewCreateListenerInstaller;
import com.taobao.message.zhouyi.databinding.core.ViewCreationListener;
import com.taobao.message.zhouyi.parser.XmlAttributeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据绑定支撑类
 *
 1. 界面布局视图构建，并通过解析器去绑定相关数据关联
 2. 针对不同的数据绑定对象（Activity/fragment）支撑设施提供
 *
 */

public class BindSupport {

    /**
     * Created by the first registerHooker call; while null, no hooks run.
     */
    public List<BindHooker>hookers;


    /**
     * Called after inflation and SyncManager setup, with the bind context and the view that
     * inflate returned.
     */
    public static interface BindHooker{
            void hook(BindContext context, View root);
    }

    public static BindSupport instance= new BindSupport();

    public static BindSupport instance(){
        return instance;
    }

    /**
     * 绑定Activity对象
     * @param activity
     */
    public View bind(Activity activity, int layoutId, IViewModel iViewModel){
        return bind(new BindContext(activity),layoutId,iViewModel);
    }

    /**
     * There is no duplicate check, so registering the same hooker twice makes it run twice per
     * bind.
     */
    public void registerHooker(BindHooker hooker){
        if(this.hookers==null){
            hookers= new ArrayList<>();
        }
        hookers.add(hooker);
    }

    /**
     * Runs the hookers in registration order.
     */
    private void bindHook(BindContext bindContext, View root){
        if(hookers!= null){
            for(BindHooker h: hookers){
                try {
                    h.hook(bindContext,root);
                }catch (Exception e){
                    Log.e("BindSupport", "hooker failed during bind", e);
                }
            }
        }
    }
    /**
     * 绑定Fragment
     * @param fragment
     */
    public View bind(Fragment fragment, int layoutId, IViewModel iViewModel){
        return bind(new BindContext(fragment,fragment.getActivity()),layoutId,iViewModel);
    }


    /**
     * 针对特殊的ViewHost，在bindcontext中指定fragment和activity
     */
    public View bind(BindContext bindContext, int layoutId, IViewModel iViewModel){
        return bind(bindContext,layoutId,iViewModel,true);
    }

    /**
     * The context gets the view model and a fresh SyncManager before the parser is built from it
     * and before inflation starts, so both are in place while views are bound.
     */
    public View bind(BindContext bindContext, int layoutId, IViewModel iViewModel, boolean attachToRoot ){
        bindContext.iViewModel = iViewModel;
        bindContext.syncManager = new SyncManager(iViewModel);
        //注册这个事件
        try {
            // An EventBusException from registering the view host is ignored, and binding goes on.
            iViewModel.getEventBus().register(bindContext.viewHost);
        }catch (EventBusException e){

        }
        //首先利用attr标签解析组件关联
        final XmlAttributeParser parser = new XmlAttributeParser(bindContext);
        final LayoutInflater inflater  = LayoutInflater.from(bindContext.context);
        // Every view the wrapped inflater creates is passed, with its XML attributes, to the
        // parser.
        ViewCreateListenerInstaller installer = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View view, AttributeSet attrs) {
                parser.performBinding(view,attrs);
            }
        });
        LayoutInflater layoutInflater  = installer.installWith(inflater);
        // With attachToRoot true and a non-null parentView, LayoutInflater returns the parent
        // rather than the inflated layout, so root, and what the hookers receive, is then the
        // parent.
        View root = layoutInflater.inflate(layoutId,bindContext.parentView,attachToRoot);
        // Runs only after inflate returns, so every view the parser handled already exists.
        bindContext.syncManager.onViewCreated();
        /**
         * 绑定钩子
         */
        try {
            // A hooker exception is logged in bindHook and the remaining hookers still run;
            // root is still returned.
            bindHook(bindContext, root);
        }catch (Exception e){
            e.toString();
        }

        return root;

    }


    /**
     * Takes the same steps as bind(BindContext, int, IViewModel, boolean), except that the layout
     * is inflated into the given viewGroup instead of bindContext.parentView.
     */
    public View bind(int layoutId, ViewGroup viewGroup, boolean attachToRoot, BindContext bindContext, IViewModel iViewModel ){
        bindContext.iViewModel = iViewModel;
        bindContext.syncManager = new SyncManager(iViewModel);
        //注册这个事件
        try {
            iViewModel.getEventBus().register(bindContext.viewHost);
        }catch (EventBusException e){

        }
        //首先利用attr标签解析组件关联
        final XmlAttributeParser parser = new XmlAttributeParser(bindContext);
        final LayoutInflater inflater  = LayoutInflater.from(bindContext.context);
        ViewCreateListenerInstaller installer = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View view, AttributeSet attrs) {
                parser.performBinding(view,attrs);
            }
        });
        LayoutInflater layoutInflater  = installer.installWith(inflater);
        View root = layoutInflater.inflate(layoutId,viewGroup,attachToRoot);
        bindContext.syncManager.onViewCreated();
        /**
         * 绑定钩子
         */
        try {
            bindHook(bindContext, root);
        }catch (Exception e){
            e.toString();
        }

        return root;

    }



}
