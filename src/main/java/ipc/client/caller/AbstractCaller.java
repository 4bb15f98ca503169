/*
 * Base for callers that carry a Call to another process and time it: sendCall2 builds a
 * CallStats.Record, runs the subclass's dispatch, then hands the outcome to finish, and
 * recycleTimed does the same around recycle. finish fills and commits the record before it
 * rethrows any failure, so failed calls are recorded too. A Reply marked as an error is turned
 * into an IPCException, so a Reply returned by sendCall2 is never an error.
 */
package ipc.client.caller;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;

import java.util.List;

public abstract class AbstractCaller implements Recyclable {

  public abstract Reply dispatch(Call call) throws IPCException;

  /**
   * Cost time is wall time minus the time the target itself ran, e.g. start 1000, now 1250, invoke
   * time 200 gives cost 50 and invoke 200; the error code is 0 on success, and the degrade flag
   * copies the shared FallbackCaller switch.
   */
  public final void finish(app.bridge.ipc.stats.CallStats.Record record, IPCException exception, long startTime, long timeCost) throws IPCException {
    record.setErrorCode(exception == null ? 0 : exception.getErrorCode());
    record.setDegrade(FallbackCaller.useFallback);
    record.setCostTime(System.currentTimeMillis() - startTime - timeCost);
    record.setInvokeTime(timeCost);
    record.commit();
    if (exception != null) {
      throw exception;
    }
  }

  public final Reply sendCall2(Call call) throws IPCException {
    int type = call.getServiceWrapper().getType();
    app.bridge.ipc.stats.CallStats.Record record = null;
    // Type 0 is recorded without a method name, type 1 with one, and every other type falls into
    // record type 2 with a method name.
    switch (type) {
      case 0:
        record = new app.bridge.ipc.stats.CallStats.Record(0);
        break;
      case 1:
        record = new app.bridge.ipc.stats.CallStats.Record(1);
        record.setMethodName(call.getMethodWrapper().getName());
        break;
      default:
        record = new app.bridge.ipc.stats.CallStats.Record(2);
        record.setMethodName(call.getMethodWrapper().getName());
        break;
    }
    record.setServiceName(call.getServiceWrapper().getName());

    IPCException exception = null;
    Reply result = null;
    long startTime = System.currentTimeMillis();
    long timeCost = 0;
    try {
      result = dispatch(call);
      record.setDataSize(call.getDataSize());
      // The target's own run time comes from the Reply, so finish can separate it from the rest of
      // the round trip.
      timeCost = result.getInvokeTime();
      if (result.isError()) {
        exception = new IPCException(result.getErrorCode(), result.getErrorMessage());
        throw exception;
      }
    } catch (IPCException e) {
      // An error Reply lands here through the throw above, and exceptions from dispatch itself are
      // kept the same way.
      if (exception == null) {
        exception = e;
      }
    }

    finish(record, exception, startTime, timeCost);
    return result;
  }

  public final void recycleTimed(List<String> needRecycledIds) throws IPCException {

    app.bridge.ipc.stats.CallStats.Record record = new app.bridge.ipc.stats.CallStats.Record(4);
    IPCException exception = null;

    long startTime = System.currentTimeMillis();
    try {
      recycle(needRecycledIds);
    } catch (IPCException e) {
      exception = e;
    }
    // No invoke time is known for recycling, so the whole elapsed time is recorded as cost.
    finish(record, exception, startTime, 0);
  }

}
