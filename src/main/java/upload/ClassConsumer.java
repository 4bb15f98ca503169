/*
 * Contract for a receiver of the collected set of class names.
 */
package upload;

import java.util.Set;

public interface ClassConsumer {
    void upload(Set<String> cls);
}
