/*
 * Base for callers that push a Callback or a recycle request to a client process, timing each
 * attempt in a CallStats.Record, type 3 for callbacks and 5 for recycling. Unlike AbstractCaller
 * it fills and commits the record inline, and it commits before any failure is rethrown. An error
 * Reply is converted into an IPCException, so sendCallback only returns a successful Reply.
 */
package ipc.client.caller;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;

import java.util.List;

public abstract class AbstractRemoteCaller implements Recyclable {

  public final void recycleTimed(List<String> needRecycledIds) throws IPCException {
    app.bridge.ipc.stats.CallStats.Record record = new app.bridge.ipc.stats.CallStats.Record(5);
    IPCException exception = null;
    long startTime = System.currentTimeMillis();
    try {
      recycle(needRecycledIds);
      record.setErrorCode(0);
    } catch (IPCException e) {
      exception = e;
    }

    if (exception != null) {
      record.setErrorCode(exception.getErrorCode());
    }
    record.setCostTime(System.currentTimeMillis() - startTime);
    record.commit();
    if (exception != null) {
      throw exception;
    }
  }

  public final Reply sendCallback(Callback callback) throws IPCException {
    app.bridge.ipc.stats.CallStats.Record record = new app.bridge.ipc.stats.CallStats.Record(3);
    Reply result = null;
    IPCException exception = null;
    long startTime = System.currentTimeMillis();
    long timeCost = 0;
    try {
      result = send(callback);
      record.setDataSize(callback.getDataSize());
      // The Reply's code is written first; if the Reply is an error, the thrown exception carries
      // the same code and writes it again below.
      record.setErrorCode(result.getErrorCode());

      timeCost = result.getInvokeTime();
      if (result.isError()) {
        exception = new IPCException(result.getErrorCode(), result.getErrorMessage());
        throw exception;
      }
    } catch (IPCException e) {
      // throw e later
      exception = e;
    }

    if (exception != null) {
      record.setErrorCode(exception.getErrorCode());
    }
    // As in AbstractCaller.finish, the target's invoke time is subtracted, so cost covers only the
    // rest of the round trip.
    record.setCostTime(System.currentTimeMillis() - startTime - timeCost);
    record.commit();
    if (exception != null) {
      throw exception;
    }
    return result;
  }

  public abstract Reply send(Callback callback) throws IPCException;
}
