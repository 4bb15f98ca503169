/*
 * Pairs a Model with a string tag; both fields are final and set only by the constructor.
 */
package app.cargo.model;

import com.alibaba.wireless.lst.page.cargo.data.Model;

public class CargoEntry {
  public final Model model;
  public final String tag;

  public CargoEntry(Model model, String tag) {
    this.model = model;
    this.tag = tag;
  }
}
