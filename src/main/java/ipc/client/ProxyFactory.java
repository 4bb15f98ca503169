package ipc.client;

import android.net.Uri;
import android.os.IBinder;

import ipc.client.caller.AbstractCaller;
import ipc.client.caller.AbstractRemoteCaller;
import ipc.client.caller.ClientServiceCaller;
import ipc.client.caller.FallbackCaller;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one caller per provider Uri and one per client-service binder.
 */
public class ProxyFactory {
  public static final ConcurrentHashMap<Uri, AbstractCaller>
      callerByUri = new ConcurrentHashMap<>();

  public static final ConcurrentHashMap<IBinder, AbstractRemoteCaller>
      callerByBinder = new ConcurrentHashMap<>();

  public static AbstractCaller getCaller(Uri providerUri) {
    // The check and insert are not atomic, so two threads can each build a caller; putIfAbsent
    // keeps only one in the map, and both threads return that one.
    AbstractCaller caller = callerByUri.get(providerUri);
    if (null == caller) {
      // Each Uri gets a FallbackCaller that chooses between provider and service transport.
      caller = new FallbackCaller(providerUri);
      AbstractCaller existing = callerByUri.putIfAbsent(providerUri, caller);
      if (null != existing) caller = existing;
    }
    return caller;
  }

  public static AbstractRemoteCaller getCaller(IBinder clientServiceBinder) {
    AbstractRemoteCaller caller = callerByBinder.get(clientServiceBinder);
    if (null == caller) {
      // ClientServiceCaller sends callbacks back to a client process.
      caller = new ClientServiceCaller(clientServiceBinder);
      AbstractRemoteCaller existing = callerByBinder.putIfAbsent(clientServiceBinder, caller);
      if (null != existing) caller = existing;
    }
    return caller;
  }
}
