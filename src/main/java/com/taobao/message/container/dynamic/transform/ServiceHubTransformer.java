/*
 * Resolves each incoming component name to a class by binding to a service in this app whose
 * intent action is that name. The bound IDynamicService returns the class, which is stored in
 * ClassPool and emitted. Each name gets its own one-shot Observable merged by flatMap, so results
 * for several names may arrive in any order. After answering, the connection unbinds itself, and a
 * failed bind is reported as an error.
 */
package com.taobao.message.container.dynamic.transform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Description: Transformer to binding ServiceHub.
 *     Input will be cp name and output will be cp class.
 * <br>
 */
public class ServiceHubTransformer<T> implements ObservableTransformer<String, Class<? extends T >> {

    public static final String TAG = "ServiceHubTransformer";
    public Context mContext;

    public ServiceHubTransformer(Context context){
        // Only the application context is kept, so the transformer does not hold a shorter-lived
        // context passed by the caller.
        mContext = context.getApplicationContext();
    }

    @Override
    public ObservableSource<Class<? extends T>> apply(Observable<String> upstream) {

        return upstream.flatMap( s -> {
            return Observable.create( (ObservableOnSubscribe<Class<? extends T>>) emitter -> {
                // The name is used as the intent action, and setPackage limits the match to
                // services in this app's own package.
                Intent intent = new Intent(s);
                intent.setPackage(mContext.getApplicationContext().getPackageName());

                ServiceConnection connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Only a binder implementing IDynamicService can supply the class; for any
                        // other binder the connection is unbound after the error is reported.
                        if (service instanceof IDynamicService){
                            // The same name that selected the service also selects the class it
                            // returns.
                            Class item = ((IDynamicService) service).getTarget( s );
                            if (item != null){
                                // The class is stored in the pool before it is emitted, so later
                                // lookups by name can skip binding.
                                ClassPool.instance().put( s, item );
                                MessageLog.e("container_dynamic","Clazz is ready, component name is: " + s);
                                emitter.onNext( item );
                                emitter.onComplete();
                            }else {
                                MessageLog.e("container_dynamic","Clazz is null, component name is: " + s);
                                emitter.onError(new Exception("Clazz is null, component name is: " + s));
                            }

                            try {
                                // Unbinding after the single answer releases the service; any
                                // exception from it is ignored.
                                mContext.unbindService( this );
                            }catch (Exception e){
                            }
                        }else {
                            ThreadSafeEmitter.tryOnError( emitter, new Exception("Binder can't cast to IDynamicService, component Name: "+s));
                            try {
                                mContext.unbindService( this );
                            }catch (Exception e){
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                };
                // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected is
                // delivered on the main thread.
                boolean result = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);

                if (!result){
                    MessageLog.e(TAG, "Service bind failed, component Name: " + s);
                    try {
                        // Unbinding is still attempted after a failed bind to release the
                        // connection; exceptions are ignored before the error is emitted.
                        mContext.unbindService( connection );
                    }catch (Exception e){
                    }
                    emitter.onError( new Exception("Service bind failed, component Name: " + s) );
                }
            } );
        } );
    }
}
