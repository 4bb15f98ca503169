/*
 * Abstract bound service that lets a module provider answer name-to-class lookups: onBind returns
 * a ModuleBinder holding the service through a WeakReference, and getTarget forwards each name to
 * the subclass's getClassByName.
 */
package com.taobao.message.container.dynamic.module;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.common.module.IModularized;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 模块Service
 * 模块应用方统一实现以下方法,返回key对应的类对象.
 */
@Keep
public abstract class ExportModuleService extends Service implements Serializable {

    /**
     * Subclasses map a module key to the class that implements it.
     */
    public abstract Class<? extends IModularized> getClassByName(String name);

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return new ModuleBinder(new WeakReference<>(this));
    }

    public static class ModuleBinder extends Binder implements IDynamicService<IModularized> {

        /**
         * Weak, so the binder does not keep the service alive; once the service has been
         * collected, getTarget returns null.
         */
        public WeakReference<ExportModuleService> ref;

        public ModuleBinder(WeakReference<ExportModuleService> ref) {
            this.ref = ref;
        }

        @Override
        public Class<? extends IModularized> getTarget(String name) {
            ExportModuleService exportModuleService = ref.get();
            if (exportModuleService != null) {
                return exportModuleService.getClassByName(name);
            }
            return null;
        }
    }

}
