/*
 * Runs a received Call on the serving side: invoke unwraps the parameters, times invokeTarget as
 * supplied by each subclass, and packs its result and elapsed time into a Reply. Parameters whose
 * indexes ParameterWrapperFactory records in fileParameterIndex are copied back into the Reply as
 * flow parameter wrappers after the target has run.
 */
package ipc.invoke;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;

import app.bridge.ipc.utils.ParameterWrapperFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInvoker implements Invoker {
  public final Call call;

  public AbstractInvoker(Call call) {
    this.call = call;
  }

  @Override
  public Reply invoke() throws Exception {
    List<Integer> fileParameterIndex = new ArrayList<>();
    Object[] parameters = ParameterWrapperFactory.getParameters(call.getParameterWrappers(), fileParameterIndex);
    long startTime = System.currentTimeMillis();
    Object r = invokeTarget(parameters);
    // This invoke time is what the caller side subtracts from its measured cost.
    long timeCost = System.currentTimeMillis() - startTime;
    Reply reply = Reply.obtain().setResult(r).setInvokeTime(timeCost);
    if (!fileParameterIndex.isEmpty()) {
      ParameterWrapper[] flowParameterWrappers = new ParameterWrapper[fileParameterIndex.size()];
      for (int i = 0; i < fileParameterIndex.size(); i++) {
        // Example: indexes [2, 0] give wrappers holding parameters[2] then parameters[0], in that
        // order.
        flowParameterWrappers[i] = ParameterWrapper.obtain().setData(parameters[fileParameterIndex.get(i)]);
      }
      reply.setFlowParameterWrappers(flowParameterWrappers);
    }
    return reply;
  }

  public abstract Object invokeTarget(Object[] parameters) throws IPCException;
}
