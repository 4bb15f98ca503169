/*
 * A fixed-capacity ring buffer that keeps the most recent maxSize additions and iterates them
 * oldest first. A modification counter makes an iterator fail once the cache changes.
 */
package com.taobao.monitor.terminator.impl;

import androidx.annotation.NonNull;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class LRUCache<T> implements Iterable<T> {

  public final Object[] elements;

  public final int maxSize;

  // next element position
  public int next = 0;

  public int count = 0;

  public int modCount = 0;

  public LRUCache(int maxSize) {
    elements = new Object[maxSize];
    this.maxSize = maxSize;
  }

  public T add(T element) {
    modCount++;
    // Once the cache is full, the slot at next holds the oldest entry, which is overwritten and
    // returned. With maxSize 3 after adding a, b and c, next is 0, so adding d evicts a and next
    // becomes 1.
    T oldObj = count == maxSize ? (T) elements[next] : null;
    elements[next] = element;
    next = ++next;
    next = next % maxSize;
    if (count < maxSize) {
      count++;
    }
    return oldObj;
  }

  public void clear() {
    modCount++;
    count = 0;
    next = 0;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public boolean isFull() {
      return count == maxSize;
  }

  @NonNull
  @Override
  public Iterator<T> iterator() {
    return new PageIterator();
  }

  public int size() {
    return count;
  }

  public class PageIterator implements Iterator<T> {

    public final int expectedModCount = modCount;
    public int left = count;

    @Override
    public boolean hasNext() {
      return left > 0;
    }

    @Override
    public T next() {
      if (modCount != expectedModCount) {
        throw new ConcurrentModificationException();
      }
      // Reading starts left steps behind next and wraps around: with next 1 and count 3 it reads
      // slots 1, 2 and 0, which hold b, c and d.
      T element = (T) elements[((next - left) + maxSize) % maxSize];
      left--;
      return element;
    }
  }
}
