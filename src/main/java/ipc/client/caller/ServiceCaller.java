package ipc.client.caller;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;

import app.bridge.ipc.utils.InstanceRegistry;
import app.bridge.ipc.utils.UriUtils;
import ipc.invoke.Invoker;
import ipc.invoke.impl.CachedInstanceInvoker;
import ipc.invoke.impl.ConstructorInvoker;
import ipc.invoke.impl.ObjectMethodInvoker;
import ipc.util.ProcessUtils;

import java.util.List;

/**
 * Reaches the service of the process that the provider Uri names without a content provider. The
 * calls are served here when that process is this one; this build has no transport to another
 * process, so a call to one fails with code 19.
 */
public class ServiceCaller extends AbstractCaller {
  public final Uri uri;
  public final String processName;

  public ServiceCaller(Uri providerUri) {
    this.uri = providerUri;
    this.processName = UriUtils.getProcessName(providerUri);
  }

  @Override
  public Reply dispatch(Call call) throws IPCException {
    checkProcess();
    try {
      // Type 0 builds a new object, 1 gets the shared instance, any other calls a method of an
      // object made earlier.
      Invoker invoker;
      switch (call.getServiceWrapper().getType()) {
        case 0:
          invoker = new ConstructorInvoker(call);
          break;
        case 1:
          invoker = new CachedInstanceInvoker(call);
          break;
        default:
          invoker = new ObjectMethodInvoker(call);
          break;
      }
      return invoker.invoke();
    } catch (IPCException e) {
      // The serving side answers a failure as an error reply, as it would across processes.
      return Reply.obtain().setErrorCode(e.getErrorCode()).setErrorMessage(e.getMessage());
    } catch (Exception e) {
      return Reply.obtain().setErrorCode(9).setErrorMessage(String.valueOf(e));
    }
  }

  @Override
  public void recycle(List<String> needRecycledIds) throws IPCException {
    checkProcess();
    InstanceRegistry.getInstance().removeObjects(needRecycledIds);
  }

  public final void checkProcess() throws IPCException {
    String current = ProcessUtils.getProcessName();
    if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(current) && !TextUtils.equals(processName, current)) {
      throw new IPCException(19, "no transport to process " + processName);
    }
  }
}
