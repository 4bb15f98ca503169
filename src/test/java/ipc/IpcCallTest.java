package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.taobao.aranger.annotation.method.MethodName;
import com.taobao.aranger.annotation.method.oneway;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.core.wrapper.ServiceWrapper;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.ipc.stats.CallStats;
import app.bridge.ipc.utils.InstanceRegistry;
import app.util3.AppContext;
import ipc.client.ProxyFactory;
import ipc.client.caller.AbstractCaller;
import ipc.client.caller.FallbackCaller;
import ipc.client.caller.ProviderCaller;
import ipc.invoke.impl.CachedInstanceInvoker;
import ipc.remote.interaction.core.service.LoggerFactory2;
import velretor.ipc.handler.BinderInvocationHandler;
import velretor.ipc.handler.UriInvocationHandler;

/**
 * Calls to a service through the ARanger client: a proxy's method call goes out through its
 * invocation handler and caller, the serving side builds or finds the object and runs the method,
 * and each call leaves its stats.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcCallTest {
    public interface Counter {
        int add(int n);

        @MethodName("add")
        int plus(int n);
    }

    public static class CounterImpl implements Counter {
        public static CounterImpl shared;
        public int total;

        public static CounterImpl getInstance() {
            if (shared == null) {
                shared = new CounterImpl();
            }
            return shared;
        }

        public int notStatic() {
            return total;
        }

        @Override
        public int add(int n) {
            total += n;
            return total;
        }

        @Override
        public int plus(int n) {
            throw new AssertionError("called by its own name");
        }
    }

    public interface Listener {
        String onEvent(String event);

        @oneway
        void ping();
    }

    public Uri uri;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        LoggerFactory2.services.clear();
        FallbackCaller.useFallback = false;
        ProxyFactory.callerByUri.clear();
        ProxyFactory.callerByBinder.clear();
        ProviderCaller.connectedProcesses.clear();
        CachedInstanceInvoker.instances.clear();
        InstanceRegistry.getInstance().objects.clear();
        CallStats.records.clear();
        CounterImpl.shared = null;
        uri = Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName() + ".aranger");
    }

    public static Call call(int type, String timeStamp, String methodName) {
        return Call.obtain()
                .setServiceWrapper(ServiceWrapper.obtain().setName(CounterImpl.class.getName())
                        .setType(type).setTimeStamp(timeStamp))
                .setMethodWrapper(MethodWrapper.obtain().setMethodName(methodName))
                .setParameterWrappers(new ParameterWrapper[0]);
    }

    public Counter counter(String timeStamp) {
        return (Counter) Proxy.newProxyInstance(Counter.class.getClassLoader(), new Class<?>[]{Counter.class},
                new UriInvocationHandler(ServiceWrapper.obtain().setName(CounterImpl.class.getName())
                        .setTimeStamp(timeStamp), uri));
    }

    @Test
    public void aProxyCallReachesTheObjectMadeForIt() throws Exception {
        AbstractCaller caller = ProxyFactory.getCaller(uri);
        assertSame(caller, ProxyFactory.getCaller(uri));
        // A construct call makes the object and registers it under the call's time stamp.
        Reply made = caller.sendCall2(call(0, "t1", "CounterImpl"));
        assertFalse(made.isError());
        assertTrue(InstanceRegistry.getInstance().getObject("t1") instanceof CounterImpl);

        Counter counter = counter("t1");
        assertEquals(5, counter.add(5));
        // A MethodName annotation names the method on the serving side.
        assertEquals(8, counter.plus(3));

        // No content provider serves the authority here: the caller moves to the service path for good.
        assertTrue(FallbackCaller.useFallback);
        assertEquals(3, CallStats.records.size());
        CallStats.Record construct = CallStats.records.get(0);
        assertEquals(0, construct.type);
        assertNull(construct.methodName);
        CallStats.Record method = CallStats.records.get(2);
        assertEquals(2, method.type);
        assertEquals("add", method.methodName);
        assertEquals(CounterImpl.class.getName(), method.serviceName);
        assertEquals(0, method.errorCode);
        assertTrue(method.degrade);

        // Released objects are gone from the serving side.
        caller.recycleTimed(Collections.singletonList("t1"));
        assertNull(InstanceRegistry.getInstance().getObject("t1"));
        assertEquals(4, CallStats.records.get(3).type);
    }

    @Test
    public void aCallToAnUnknownObjectFailsWithItsCode() {
        try {
            counter("missing").add(1);
            fail();
        } catch (UndeclaredThrowableException e) {
            assertEquals(22, ((IPCException) e.getCause()).getErrorCode());
        }
        assertEquals(22, CallStats.records.get(CallStats.records.size() - 1).errorCode);
    }

    @Test
    public void theSharedInstanceComesFromTheStaticFactory() throws Exception {
        AbstractCaller caller = ProxyFactory.getCaller(uri);
        assertFalse(caller.sendCall2(call(1, "a", "getInstance")).isError());
        assertFalse(caller.sendCall2(call(1, "b", "getInstance")).isError());
        assertSame(CounterImpl.shared, InstanceRegistry.getInstance().getObject("a"));
        assertSame(CounterImpl.shared, InstanceRegistry.getInstance().getObject("b"));
        assertEquals("getInstance", CallStats.records.get(0).methodName);

        // Only a static method can hand out the instance.
        CachedInstanceInvoker.instances.clear();
        try {
            caller.sendCall2(call(1, "c", "notStatic"));
            fail();
        } catch (IPCException e) {
            assertEquals(40, e.getErrorCode());
        }
        assertNull(InstanceRegistry.getInstance().getObject("c"));
    }

    @Test
    public void aCallbackGoesToTheClientObjectByKey() {
        final List<Callback> received = new ArrayList<>();
        final Binder binder = new Binder();
        binder.attachInterface(new IClientService() {
            @Override
            public Reply sendCallback(Callback callback) {
                received.add(callback);
                Object event = callback.getParameterWrappers().length > 0 ? callback.getParameterWrappers()[0].getData() : null;
                if ("boom".equals(event)) {
                    return Reply.obtain().setErrorCode(3).setErrorMessage("failed");
                }
                return Reply.obtain().setResult(callback.getKey() + ":" + callback.getMethodWrapper().getName() + ":" + event);
            }

            @Override
            public void recycle(List<String> ids) {
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }, IClientService.DESCRIPTOR);

        BinderInvocationHandler handler = new BinderInvocationHandler(binder, "listener-1", 42);
        Listener listener = (Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(),
                new Class<?>[]{Listener.class}, handler);
        assertEquals("listener-1:onEvent:paid", listener.onEvent("paid"));
        listener.ping();
        assertEquals(2, received.size());
        assertFalse(received.get(0).oneWay);
        assertTrue(received.get(1).oneWay);
        assertTrue(received.get(1).isVoid);
        assertEquals(3, CallStats.records.get(0).type);

        // An error answer reaches the caller as the IPC error.
        try {
            listener.onEvent("boom");
            fail();
        } catch (UndeclaredThrowableException e) {
            assertEquals(3, ((IPCException) e.getCause()).getErrorCode());
        }
        // Handlers are equal by their hash, so proxies of one remote listener match.
        assertTrue(handler.equals(new BinderInvocationHandler(binder, "listener-2", 42)));
        assertEquals(42, listener.hashCode());
        assertNotNull(ProxyFactory.callerByBinder.get(binder));
    }
}
