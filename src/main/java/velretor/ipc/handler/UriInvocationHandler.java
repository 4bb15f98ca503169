/*
 * Turns a reflected method call into a Call message addressed to a content provider URI, and sends
 * it through a caller obtained for that URI. The constructor sets the type of the passed-in
 * service wrapper to 3 before it creates the transport. invoke uses the value of a MethodName
 * annotation, when one is present, in place of the Java method name. This lets the remote name
 * differ from the interface's.
 */
package velretor.ipc.handler;

import android.net.Uri;

import com.taobao.aranger.annotation.method.MethodName;
import com.taobao.aranger.annotation.method.oneway;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.core.wrapper.ServiceWrapper;
import com.taobao.aranger.exception.IPCException;

import ipc.client.ProxyFactory;
import ipc.client.caller.AbstractCaller;
import app.bridge.ipc.utils.ParameterWrapperFactory;
import app.bridge.ipc.utils.TypeWrapperFactory;

import java.lang.reflect.Method;

public class UriInvocationHandler extends BaseInvocationHandler {

    public final ServiceWrapper serviceWrapper;
    public final Uri providerUri;
    public final AbstractCaller transport;

    public UriInvocationHandler(ServiceWrapper serviceWrapper, Uri providerUri) {
        this.serviceWrapper = serviceWrapper;
        this.providerUri = providerUri;
        // This changes the caller's own wrapper object, so every holder of that same instance sees
        // type 3.
        serviceWrapper.setType(3);
        this.transport = ProxyFactory.getCaller(this.providerUri);
    }

    @Override
    public Reply invoke(Method method, Object[] args) throws IPCException {
        ParameterWrapper[] parameterWrappers = ParameterWrapperFactory.createWrappers(method, args);
        MethodName methodNameAnnotation = method.getAnnotation(MethodName.class);
        MethodWrapper methodWrapper = MethodWrapper.obtain()
                .setMethodName(methodNameAnnotation == null ? method.getName() : methodNameAnnotation.value())
                .setReturnType(TypeWrapperFactory.fromClass(method.getReturnType()));
        // Every call carries the same service wrapper and URI, and the void and one-way flags come
        // from the return type's name and the oneway annotation.
        Call call = Call.obtain()
                .setServiceWrapper(serviceWrapper)
                .setParameterWrappers(parameterWrappers)
                .setMethodWrapper(methodWrapper)
                .setRemoteProviderUri(providerUri)
                .setVoid("void".equals(method.getReturnType().getName()))
                .setOneWay(method.getAnnotation(oneway.class) != null);
        return transport.sendCall2(call);
    }
}
