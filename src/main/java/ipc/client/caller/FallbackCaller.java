/*
 * Routes calls and recycle requests for one provider URI between two callers: normally through
 * secondary, a ProviderCaller, and through primary, a ServiceCaller, when secondary fails with
 * code 1 or 19. Code 1 reroutes just that request, while code 19 sets the shared useFallback flag,
 * after which every FallbackCaller goes straight to primary.
 */
package ipc.client.caller;

import android.net.Uri;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;

import java.util.List;

public class FallbackCaller extends AbstractCaller {
  public final AbstractCaller primary;
  public final AbstractCaller secondary;
  /**
   * Static and volatile, so one switch affects every URI in the process and is seen by all
   * threads; it is only ever set to true here, and AbstractCaller.finish records it as the degrade
   * flag.
   */
  public static volatile boolean useFallback = false;

  public FallbackCaller(Uri providerUri) {
    primary = new ServiceCaller(providerUri);
    secondary = new ProviderCaller(providerUri);
  }

  @Override
  public Reply dispatch(Call call) throws IPCException {
    if (useFallback) {
      return primary.dispatch(call);
    }
    try {
      return secondary.dispatch(call);
    } catch (IPCException e) {
      // error 1 retries once through the primary caller, error 19 switches to it for good
      switch (e.getErrorCode()) {
        case 1:
          break;
        case 19:
          useFallback = true;
          break;
        default:
          // Any other error code is passed on without trying primary.
          throw e;
      }
    }
    return primary.dispatch(call);
  }

  @Override
  public void recycle(List<String> needRecycledIds) throws IPCException {
    if (useFallback) {
      primary.recycle(needRecycledIds);
    } else {
      try {
        secondary.recycle(needRecycledIds);
      } catch (IPCException e) {
        switch (e.getErrorCode()) {
          case 1:
            break;
          case 19:
            useFallback = true;
            break;
          default:
            throw e;
        }
        // Reached only for codes 1 and 19; a failure from primary propagates unchanged.
        primary.recycle(needRecycledIds);
      }
    }
  }
}
