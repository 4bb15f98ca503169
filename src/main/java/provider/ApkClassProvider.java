/*
 * Contract for a source that supplies a list of class names.
 */
package provider;

import java.util.List;

public interface ApkClassProvider {
    List<String> getClasses();
}
