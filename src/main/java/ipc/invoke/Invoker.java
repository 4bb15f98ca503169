/*
 * Contract for running one received call and producing its Reply.
 */
package ipc.invoke;

import com.taobao.aranger.core.entity.Reply;

public interface Invoker {
  Reply invoke() throws Exception;
}
