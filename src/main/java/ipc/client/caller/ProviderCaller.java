/*
 * Sends calls and recycle requests to the process that hosts a content provider, through an
 * IRemoteService proxy wrapped around the provider's binder. getRemoteService acquires the
 * provider lazily and again whenever a remote binder has died, first through
 * ContentResolver.acquireUnstableProvider by reflection and, if that throws one of the caught
 * exceptions, through ActivityThread.acquireProvider. On first contact with each remote process it
 * links a death watcher that broadcasts a disconnect intent naming that process. Failures map to
 * code 1 for a RemoteException, 19 when no provider can be acquired and 9 otherwise, which
 * FallbackCaller uses to pick its route.
 */
package ipc.client.caller;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.IContentProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.ipc.proxy.RemoteServiceProxy;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IRemoteService;

import app.util3.AppContext;
import app.bridge.ipc.log.IpcLog;
import ipc.util.ReflectionUtils;
import app.bridge.ipc.utils.UriUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProviderCaller extends AbstractCaller {
  public static final String TAG = "g";
  public final String processName;
  public final Uri uri;
  /**
   * Shared by all instances and keyed by process name, so several URIs served by one process share
   * a single death watcher; the copy-on-write set lets the binder death thread and callers read it
   * without locking.
   */
  public static final Set<String> connectedProcesses = new CopyOnWriteArraySet<>();
  public final ContentResolver resolver;
  public final ActivityThread activityThread;
  /**
   * Cached proxy, reused until it is a remote binder that is no longer alive.
   */
  public IRemoteService remoteService;
  /**
   * Looked up on the first acquisition and reused afterwards.
   */
  public Method acquireMethod;

  public ProviderCaller(Uri providerUri) {
    this.uri = providerUri;
    this.activityThread = ActivityThread.currentActivityThread();
    this.processName = UriUtils.getProcessName(this.uri);
    this.resolver = AppContext.getApplication().getContentResolver();
  }

  @Override
  public Reply dispatch(Call call) throws IPCException {
    try {
      IRemoteService iRemoteService = this.getRemoteService(this.uri);
      return iRemoteService.sendCall(call);
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      }
      if (e instanceof RemoteException) {
        // Code 1 lets FallbackCaller retry this single request through its other caller.
        throw new IPCException(1, e);
      }
      throw new IPCException(9, e);
    }
  }

  @Override
  public void recycle(List<String> needRecycledIds) throws IPCException {
    try {
      IRemoteService iRemoteService = this.getRemoteService(this.uri);
      iRemoteService.recycle(needRecycledIds);
    } catch (Exception e) {
      if (e instanceof IPCException) {
        throw (IPCException) e;
      }
      if (e instanceof RemoteException) {
        throw new IPCException(1, e);
      }
      throw new IPCException(9, e);
    }
  }

  public final IRemoteService getRemoteService(Uri uri) throws Exception {
    // A service in the same process is never re-acquired; a remote one is replaced only after its
    // binder has died.
    if (null == this.remoteService ||
        (this.remoteService.isRemote() && !this.remoteService.asBinder().isBinderAlive())) {
      try {
        IContentProvider cr = null;
        try {
          if (acquireMethod == null) {
            acquireMethod = ReflectionUtils.findMethod(ContentResolver.class, "acquireUnstableProvider", new Class[]{Uri.class});
          }
          cr = (IContentProvider) acquireMethod.invoke(resolver, uri);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException | NullPointerException e) {
          // Fallback when the reflective call throws one of the listed exceptions; the
          // acquireProvider arguments differ by platform level.
          if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            cr = this.activityThread.acquireProvider(AppContext.getApplication(),
                uri.getAuthority(), 0, false);
          } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The calling uid divided by 100000 is its Android user id, e.g. uid 1010123 gives
            // user 10.
            cr = this.activityThread.acquireProvider(AppContext.getApplication(),
                uri.getAuthority(), Binder.getCallingUid() / 100000, false);
          } else {
            // From Lollipop on, UriUtils derives both the authority and the user id from the
            // authority string, given the hash code of this process's user handle.
            cr = this.activityThread.acquireProvider(AppContext.getApplication(),
                UriUtils.resolveAuthority(uri.getAuthority()),
                UriUtils.resolveUserId(uri.getAuthority(), android.os.Process.myUserHandle().hashCode()), false);
          }
        }
        if (cr == null) {
          // Code 19 makes FallbackCaller send every later request through its other caller.
          throw new IPCException(19, "can't get content provider");
        }
        this.remoteService = RemoteServiceProxy
            .getProxy(
                cr
                    .asBinder()
            );
      } catch (Exception e) {
        // Every failure while acquiring, including the one thrown just above, is rewrapped with
        // code 19.
        throw new IPCException(19, e);
      }
    }
    // Only remote services get a death watcher, and only when no caller has registered this
    // process name yet.
    if (this.remoteService.isRemote() && !connectedProcesses.contains(this.processName)) {
      // The name is recorded before linking; if linking fails it is removed below so a later call
      // tries again.
      connectedProcesses.add(this.processName);
      final IBinder binder = this.remoteService.asBinder();
      try {

        binder.linkToDeath(new IBinder.DeathRecipient() {
          @Override
          public void binderDied() {
            // The watcher unlinks itself, then under a class-wide lock broadcasts the disconnect
            // action and drops the process name, so the next getRemoteService for that process
            // links a new watcher.
            binder.unlinkToDeath(this, 0);
            synchronized (ProviderCaller.class) {
              if (!TextUtils.isEmpty(ProviderCaller.this.processName) &&
                  connectedProcesses.contains(ProviderCaller.this.processName)) {
                Intent intent = new Intent();
                intent.setAction("com.taobao.aranger.DISCONNECT");
                intent.putExtra("processName", ProviderCaller.this.processName);
                AppContext.getApplication().sendBroadcast(intent);
                connectedProcesses.remove(ProviderCaller.this.processName);
              }
            }
          }
        }, 0);
      } catch (RemoteException e) {
        IpcLog.log(TAG, "[getRemoteService][linkToDeath]", e, new Object[0]);
        connectedProcesses.remove(this.processName);
      }
    }
    return this.remoteService;
  }
}
