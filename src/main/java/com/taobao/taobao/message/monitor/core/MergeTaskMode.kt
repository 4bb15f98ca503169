package com.taobao.taobao.message.monitor.core

/**
 * Whether a queued task may be merged into a waiting one, looking from the head or from the tail
 * of the queue.
 */
enum class MergeTaskMode {
    NONE,
    MERGE_FROM_HEAD,
    MERGE_FROM_TAIL
}
