/*
 * Sends a list of ids to recycle; both caller bases implement it and time it.
 */
package ipc.client.caller;

import com.taobao.aranger.exception.IPCException;

import java.util.List;

public interface Recyclable {
  void recycle(List<String> needRecycledIds) throws IPCException;
}
