/*
 * Carries the parameters for a cargo lookup. Five constructors each fill a different subset of
 * fields: keyword, id list, timestamp or sort flag, always with pageSize and enabled. Fields a
 * constructor does not set keep Java defaults: null, false or 0. All fields stay public and
 * mutable after construction.
 */
package app.cargo.model;

import java.util.List;

public class CargoQuery {
  public String keyword;
  public List<String> ids;
  public int pageSize;
  public boolean enabled;
  public boolean sorted;
  public long timestamp;

  public CargoQuery(List<String> ids, int pageSize, boolean enabled, boolean sorted) {
    this.ids = ids;
    this.pageSize = pageSize;
    this.enabled = enabled;
    this.sorted = sorted;
  }

  public CargoQuery(String keyword, List<String> ids, int pageSize, boolean enabled) {
    this.keyword = keyword;
    this.ids = ids;
    this.pageSize = pageSize;
    this.enabled = enabled;
  }

  public CargoQuery(String keyword, int pageSize, boolean enabled) {
    // Delegates with ids null, so a keyword-only query has no id list and sorted is false.
    this(keyword, null, pageSize, enabled);
  }

  public CargoQuery(List<String> ids, int pageSize, boolean enabled) {
    this(null, ids, pageSize, enabled);
  }

  /**
   * Sets only timestamp, pageSize and enabled; keyword and ids stay null and sorted stays false.
   */
  public CargoQuery(long timestamp, int pageSize, boolean enabled) {
    this.timestamp = timestamp;
    this.pageSize = pageSize;
    this.enabled = enabled;
  }
}
