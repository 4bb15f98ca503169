/*
 * Fixed-capacity ring buffer that overwrites its oldest entry when full. next is the slot the
 * following push writes, and count is the number of live entries, so the oldest entry sits count
 * slots behind next. Both peek and poll read that oldest slot.
 */
package com.alibaba.motu.tbrest.data;

/**
 * 数据队列
 *
 */
public class RestDataQueue<T> {
    public final Object[] elements;
    public final int maxSize;
    public int next = 0, count = 0;

    public RestDataQueue(int size) {
        elements = new Object[size];
        maxSize = size;
    }

    /**
     * @return 队列是否为空。
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * @return 队列是否已满。
     */
    public boolean isFull() {
        return count == maxSize;
    }

    /**
     * @return 队列中的尾部元素，如果队列为空，返回null。
     */
    @SuppressWarnings("unchecked")
    public T peek() {
        if (isEmpty() == true) {
            return null;
        }

        // Adding maxSize keeps the operand non-negative, e.g. maxSize 4, next 1, count 3 gives
        // (1-3+4)%4 = 2.
        return (T) elements[(next - count + maxSize) % maxSize];
    }

    /**
     * 返回队列中的尾部元素，并删除该元素。
     *
     * @return 如果队列为空返回null。
     */
    @SuppressWarnings("unchecked")
    public T poll() {
        if (isEmpty() == true) {
            return null;
        }

        final int index = (next - count + maxSize) % maxSize;
        final T element = (T) elements[index];

        elements[index] = null;
        // next stays put, so lowering count moves the oldest position one slot forward.
        --count;

        return element;
    }

    /**
     * 向队列的头部压入一个元素，并返回最旧的元素(要被替换掉的元素)，在队列未满
     * 时没有元素被替换，返回null。
     */
    @SuppressWarnings("unchecked")
    public T push(T element) {
        // When the queue is full, this slot holds the oldest entry, which is returned. Otherwise
        // it is null, because poll clears the slots it empties.
        final T oldest = (T) elements[next];
        elements[next] = element;

        next = (next + 1) % maxSize;

        if (count < maxSize) {
            ++count;
        }

        return oldest;
    }

    /**
     * @return 返回队列中元素的数量。
     */
    public int size() {

        return count;
    }

}
