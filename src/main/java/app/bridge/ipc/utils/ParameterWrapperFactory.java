package app.bridge.ipc.utils;

import com.taobao.aranger.core.wrapper.ParameterWrapper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Wraps the arguments of a method call for sending, and unwraps them on the serving side.
 */
public class ParameterWrapperFactory {
    /**
     * One wrapper per argument, with the declared parameter type (a null args means none).
     */
    public static ParameterWrapper[] createWrappers(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        ParameterWrapper[] wrappers = new ParameterWrapper[types.length];
        for (int i = 0; i < types.length; i++) {
            wrappers[i] = ParameterWrapper.obtain()
                    .setType(TypeWrapperFactory.fromClass(types[i]))
                    .setData(args == null ? null : args[i]);
        }
        return wrappers;
    }

    /**
     * The argument values of the wrappers. Arguments whose changes must flow back to the caller
     * are listed in flowParameterIndexes; a call served in this process hands over the caller's
     * own objects, so none has to flow back.
     */
    public static Object[] getParameters(ParameterWrapper[] wrappers, List<Integer> flowParameterIndexes) {
        if (wrappers == null) {
            return new Object[0];
        }
        Object[] parameters = new Object[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            parameters[i] = wrappers[i] == null ? null : wrappers[i].getData();
        }
        return parameters;
    }
}
