/*
 * Bound service that lets callers resolve a component class by name: onBind hands out a
 * ComponentBinder, and each getTarget call on it is answered by the subclass's getClassByName.
 */
package com.taobao.message.container.dynamic.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.kit.util.MessageLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@Keep
public abstract class ExportComponentService extends Service implements Serializable {
    @Override
    public @Nullable IBinder onBind(Intent intent) {
        // The binder holds the service only weakly, so an outstanding binder does not keep the
        // service object from being collected.
        return new ComponentBinder(new WeakReference<ExportComponentService>(this));
    }

    public abstract Class<? extends IComponentized> getClassByName(String name);

    public static class ComponentBinder extends Binder implements IDynamicService<IComponentized> {

        public WeakReference<ExportComponentService> ref;

        public ComponentBinder(WeakReference<ExportComponentService> ref) {
            this.ref = ref;
        }

        @Override
        public Class<? extends IComponentized> getTarget(String name) {
            ExportComponentService self = ref.get();
            if (self != null) {
                return self.getClassByName(name);
            }
            // Once the service has been collected, lookups log and return null instead of a class.
            MessageLog.e("container_dynamic","Self is null");
            return null;
        }
    }

}
