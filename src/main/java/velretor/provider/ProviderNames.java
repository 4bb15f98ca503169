/*
 * Holds the fully qualified class name of ClientServiceProvider as a constant string.
 */
package velretor.provider;

import com.taobao.aranger.core.ipc.provider.ClientServiceProvider;

public class ProviderNames {
    public static final String clientProviderName = ClientServiceProvider.class.getName();
}
