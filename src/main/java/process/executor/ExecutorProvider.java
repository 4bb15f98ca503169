/*
 * Declares the service for looking up an executor by ExecutorType; the annotation names
 * ExecutorImpl as its default implementation class.
 */
package process.executor;

import com.taobao.process.interaction.annotation.DefaultImpl;
import com.taobao.process.interaction.utils.executor.ExecutorType;

import java.util.concurrent.Executor;

import ipc.remote.interaction.core.service.Service2;

@DefaultImpl( "process.executor.ExecutorImpl")
public interface ExecutorProvider extends Service2 {
    Executor getExecutor(ExecutorType executorType);
}
