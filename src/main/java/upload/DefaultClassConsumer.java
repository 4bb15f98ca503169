/*
 * A consumer that ignores the class names it receives.
 */
package upload;

import java.util.Set;

public class DefaultClassConsumer implements ClassConsumer {
    @Override
    public void upload(Set<String> cls) {
    }
}
