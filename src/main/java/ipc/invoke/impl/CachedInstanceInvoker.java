/*
 * Obtains one shared instance per service class and registers it under the call's timestamp so
 * later method calls can find it. The constructor looks for a generated $$IPCProxy class: if
 * present it prepares that proxy's no-argument constructor and a method id, otherwise it resolves
 * a static method on the service class that returns the instance. invokeTarget builds the instance
 * only when none is cached, shares it through the static map and returns null as the call's
 * result.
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
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

public class CachedInstanceInvoker extends AbstractInvoker {
  /**
   * Keyed by service class name, so every invoker for one class shares a single instance for the
   * life of the process.
   */
  public static final ConcurrentHashMap<String, Object> instances = new ConcurrentHashMap<>();
  public Constructor<?> proxyConstructor;
  public String proxyMethodName;
  public final Class<?> serviceClass;
  public Method staticMethod;
  public Object instance;

  public CachedInstanceInvoker(Call call) throws IPCException {
    super(call);
    serviceClass = EventRemoveRequest.getInstance().getServiceClass(call.getServiceWrapper());
    // When an instance is already cached, no factory is prepared and invokeTarget only registers
    // it.
    instance = instances.get(serviceClass.getName());
    if (instance == null) {
      Class<?> proxyClass = null;
      boolean hasStub = true;
      try {
        proxyClass = EventRemoveRequest.getInstance().loadClass(serviceClass.getName() + "$$IPCProxy");
      } catch (IPCException no_hub) {
        hasStub = false;
      }
      if (hasStub) {
        proxyMethodName = TypeWrapperFactory.getMethodId(call.getMethodWrapper().getName(), call.getParameterWrappers());
        proxyConstructor =
            TypeWrapperFactory.getConstructor(proxyClass, new Class<?>[]{});
      } else {
        staticMethod = TypeWrapperFactory.getMethod(serviceClass, call.getMethodWrapper().getName(),
            EventRemoveRequest.getInstance().getParameterTypes(call.getParameterWrappers()));
        if (!Modifier.isStatic(staticMethod.getModifiers())) {
          // Code 40 rejects a non-static factory method, since invokeTarget calls it with no
          // receiver.
          throw new IPCException(40, "Method " + staticMethod.getName() + " of class " + serviceClass.getName() + " is not static. Only the static method can be invoked to get an instance.");
        }
      }
    }
  }

  @Override
  public Object invokeTarget(Object[] parameters) throws IPCException {
    try {
      // Built only if the constructor found nothing cached; another invoker may have stored one
      // since, and putIfAbsent below settles which one is kept.
      if (instance == null) {
        if (proxyConstructor != null) {
          instance = proxyConstructor.newInstance();
          ((IServiceProxy) instance).create(proxyMethodName, parameters);
        } else {
          instance = staticMethod.invoke(null, parameters);
        }
        // putIfAbsent keeps any instance another thread stored first, and this invoker then holds
        // and registers that one.
        Object existing = instances.putIfAbsent(serviceClass.getName(), instance);
        if (existing != null) {
          instance = existing;
        }
      }
      // Registration happens on every call, cached or new, under this call's timestamp, which
      // ObjectMethodInvoker uses to look the object up.
      InstanceRegistry.getInstance().putObject(call.getServiceWrapper().getTimeStamp(), instance);
      return null;
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      }
      // Code 24 marks a failure to obtain the instance, including errors from the reflective
      // calls; IPCExceptions keep their own code.
      throw new IPCException(24, e);
    }
  }
}
