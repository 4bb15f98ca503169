package velretor.ipc.handler;

import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;

import ipc.util.ReflectionUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The handler of a remote service's proxy: each method call goes out through invoke(Method,
 * Object[]) and returns the reply's result; equals, hashCode and toString are the handler's own.
 */
public abstract class BaseInvocationHandler implements InvocationHandler {

    public abstract Reply invoke(Method method, Object[] args) throws IPCException;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Reply reply = invoke(method, args);
        Object result = reply == null ? null : reply.getResult();
        if (result == null && method.getReturnType().isPrimitive()) {
            // A oneway or void answer carries no value.
            return ReflectionUtils.defaultValueOf(method.getReturnType());
        }
        return result;
    }
}
