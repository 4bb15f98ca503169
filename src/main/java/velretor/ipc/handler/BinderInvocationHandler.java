/*
 * Turns a reflected method call into a Callback message and sends it through a caller obtained
 * from a remote binder. invoke wraps the arguments, the method name and the return type, and tags
 * the message with this handler's key. It also marks void and oneway methods, then returns
 * whatever Reply the transport gives back. Equality rests only on the hash passed in at
 * construction, so two handlers with the same hash compare equal even when their binders or keys
 * differ.
 */
package velretor.ipc.handler;

import android.os.IBinder;

import com.taobao.aranger.annotation.method.oneway;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;

import ipc.client.ProxyFactory;
import ipc.client.caller.AbstractRemoteCaller;
import app.bridge.ipc.utils.ParameterWrapperFactory;
import app.bridge.ipc.utils.TypeWrapperFactory;

import java.lang.reflect.Method;

public class BinderInvocationHandler extends BaseInvocationHandler {

    public final String key;
    public final int hash;
    public final AbstractRemoteCaller transport;

    public BinderInvocationHandler(IBinder remoteStub, String key, int hash) {
        this.key = key;
        this.hash = hash;
        this.transport = ProxyFactory.getCaller(remoteStub);
    }

    @Override
    public Reply invoke(Method method, Object[] args) throws IPCException {
        ParameterWrapper[] parameterWrappers = ParameterWrapperFactory.createWrappers(method, args);
        MethodWrapper methodWrapper = MethodWrapper.obtain()
                .setMethodName(method.getName())
                .setReturnType(TypeWrapperFactory.fromClass(method.getReturnType()));
        // A method counts as void when its return type's name is "void", and as one-way when it
        // carries the oneway annotation.
        Callback callback = Callback.obtain()
                .setParameterWrappers(parameterWrappers)
                .setMethodWrapper(methodWrapper)
                .setKey(key)
                .setVoid("void".equals(method.getReturnType().getName()))
                .setOneWay(method.getAnnotation(oneway.class) != null);
        return transport.sendCallback(callback);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Any object of any class whose hashCode equals this handler's hash is treated as equal.
        if (this.hashCode() != obj.hashCode()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
