/*
 * Wraps one string value that is final and set once in the constructor.
 */
package app.cargo.model;

public class StringHolder {
  public final String value;

  public StringHolder(String value) {
    this.value = value;
  }
}
