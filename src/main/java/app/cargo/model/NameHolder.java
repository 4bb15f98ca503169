/*
 * Wraps one name string; unlike the other holders, the field is mutable.
 */
package app.cargo.model;

public class NameHolder {
  public String name;

  public NameHolder(String name) {
    this.name = name;
  }
}
