/*
 * Creates a new service object for each call and registers it under the call's timestamp, where
 * ObjectMethodInvoker later finds it. If a generated $$IPCProxy class exists, the proxy is built
 * with no arguments and then handed the constructor's method id and parameters through create;
 * otherwise the service class's own constructor matching the parameter types is used. The call's
 * result is always null.
 */
package ipc.invoke.impl;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IServiceProxy;

import app.bridge.ipc.utils.EventRemoveRequest;
import app.bridge.ipc.utils.InstanceRegistry;
import app.bridge.ipc.utils.TypeWrapperFactory;

import ipc.invoke.AbstractInvoker;

import java.lang.reflect.Constructor;

public class ConstructorInvoker extends AbstractInvoker {
  public Constructor<?> constructor;
  public Constructor<?> proxyConstructor;
  public String proxyName;

  public ConstructorInvoker(Call call) throws IPCException {
    super(call);
    Class<?> serviceClass = EventRemoveRequest.getInstance().getServiceClass(call.getServiceWrapper());
    boolean hasStub = true;
    Class<?> proxyClass = null;
    try {
      proxyClass = EventRemoveRequest.getInstance()
          .loadClass(serviceClass.getName() + "$$IPCProxy");
    } catch (IPCException no_stub) {
      hasStub = false;
    }
    if (hasStub) {
      // The id is formed from the class's simple name, which is the name a Java constructor
      // carries, together with the parameter wrappers.
      proxyName = TypeWrapperFactory.getMethodId(serviceClass.getSimpleName(), call.getParameterWrappers());
      proxyConstructor = TypeWrapperFactory.getConstructor(proxyClass,
          new Class<?>[]{});
    } else {
      constructor = TypeWrapperFactory.getConstructor(serviceClass,
          EventRemoveRequest.getInstance().getParameterTypes(call.getParameterWrappers()));
    }
  }

  @Override
  public Object invokeTarget(Object[] parameters) throws IPCException {
    try {
      Object instance = null;
      if (proxyConstructor != null) {
        instance = proxyConstructor.newInstance();
        ((IServiceProxy) instance).create(proxyName, parameters);
      } else {
        // Zero parameters use the no-argument newInstance form.
        if (parameters.length == 0) {
          instance = constructor.newInstance();
        } else {
          instance = constructor.newInstance(parameters);
        }
      }
      InstanceRegistry.getInstance().putObject(call.getServiceWrapper().getTimeStamp(), instance);
      return null;
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      }
      // Code 23 marks a construction failure; IPCExceptions pass through with their own code.
      throw new IPCException(23, e);
    }
  }
}
