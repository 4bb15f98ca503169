/*
 * Calls a method on an object that an earlier constructor or instance call registered under the
 * same timestamp. The target is looked up once when the invoker is built: a generated proxy is
 * called through invoke with a method id, and any other object through a reflected Method on the
 * service class.
 */
package ipc.invoke.impl;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IServiceProxy;

import app.bridge.ipc.utils.EventRemoveRequest;
import app.bridge.ipc.utils.InstanceRegistry;
import app.bridge.ipc.utils.TypeWrapperFactory;

import ipc.invoke.AbstractInvoker;

import java.lang.reflect.Method;

public class ObjectMethodInvoker extends AbstractInvoker {
  public String proxyMethodName;
  public Method method;
  public final Object target;

  public ObjectMethodInvoker(Call call) throws IPCException {
    super(call);
    target = InstanceRegistry.getInstance().getObject(call.getServiceWrapper().getTimeStamp());
    // The instanceof test is false for null, so a missing target takes the reflection branch and
    // fails only later, in invokeTarget.
    if (target != null && target instanceof IServiceProxy) {
      proxyMethodName = TypeWrapperFactory.getMethodId(call.getMethodWrapper().getName(), call.getParameterWrappers());
    } else {
      method = EventRemoveRequest.getInstance().getMethod(EventRemoveRequest.getInstance().getServiceClass(call.getServiceWrapper()),
          call.getMethodWrapper(), call.getParameterWrappers());
    }
  }

  @Override
  public Object invokeTarget(Object[] parameters) throws IPCException {
    // Code 22 reports that no object is registered for this timestamp.
    if (target == null) {
      throw new IPCException(22, "can't find ipc object proxy");
    }
    Object result = null;
    try {
      if (target instanceof IServiceProxy) {
        result = ((IServiceProxy) target).invoke(proxyMethodName, parameters);
      } else {
        result = method.invoke(target, parameters);
      }
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      } else {
        // Any other failure, including an exception thrown inside the target method, becomes code
        // 3.
        throw new IPCException(3, e);
      }
    }
    return result;
  }
}
