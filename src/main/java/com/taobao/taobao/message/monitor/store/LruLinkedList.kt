package com.taobao.taobao.message.monitor.store

import java.util.LinkedList

/**
 * A LinkedList capped at lruSize. Adding past the cap first drops entries from the head, so the
 * oldest go first.
 */
class LruLinkedList<E>(val lruSize: Int): LinkedList<E>()
{
    private fun checkLru(elementSize: Int){
        if (size + elementSize > lruSize){
            // With lruSize 5, size 4 and 3 new elements, 2 head entries are removed before
            // appending.
            val deleteSize = (size + elementSize - lruSize).coerceAtMost(size)
            for (i in 0 until deleteSize){
                // evict the oldest entry each time
                removeAt(0)
            }
        }
    }

    override fun add(element: E): Boolean {
        checkLru(1)
        return super.add(element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        val added = super.addAll(elements)
        // Trimmed after appending, so a batch larger than lruSize keeps only its newest lruSize
        // entries.
        while (size > lruSize) {
            removeAt(0)
        }
        return added
    }

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }
}
