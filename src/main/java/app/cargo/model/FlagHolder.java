/*
 * Wraps a single boolean that is final and set once in the constructor.
 */
package app.cargo.model;

public class FlagHolder {
  public final boolean flag;

  public FlagHolder(boolean flag) {
    this.flag = flag;
  }
}
