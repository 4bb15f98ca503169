package com.taobao.android.upp.diff;

/**
 * <p>A chunk holds a single part of the content produced by the diff process.
 *
 *
 * @param  <T> The type of Object contained in the chunk.
 */
public final class Chunk<T> {

  /**
   * Public and mutable, so getContent returns whatever was last assigned here.
   */
  public T content;

  public Chunk(T content) {
    this.content = content;
  }

  /**
   * Get the content of the chunk
   *
   * @return the content of the chunk
   */
  public T getContent() {
    return content;
  }
}
