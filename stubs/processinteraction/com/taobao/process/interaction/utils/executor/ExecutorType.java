// Stand-in for Taobao's process-interaction library (com.taobao.process.interaction): the kinds of
// executor a caller asks the executor provider for.
package com.taobao.process.interaction.utils.executor;

public enum ExecutorType {
    UI,
    WORKER,
    NORMAL
}
