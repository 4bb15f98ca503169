/*
 * Mutable holder for a single int, read and written through its public field.
 */
package app.status;

public class IntValue {
  public int value;

  public IntValue(int value) {
    this.value = value;
  }
}
