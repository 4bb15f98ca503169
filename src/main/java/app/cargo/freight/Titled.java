/*
 * Declares one method that returns a title string.
 */
package app.cargo.freight;

public interface Titled {
  String getTitle();
}
