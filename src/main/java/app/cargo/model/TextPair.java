/*
 * Holds two strings as an immutable pair set by the constructor.
 */
package app.cargo.model;

public class TextPair {
  public final String first;
  public final String second;

  public TextPair(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
