// Stand-in for the Tmall ATM terminal client SDK (atm.client.sdk.core.ConfigListener): what a page
// registers with the session for a config key.
package atm.client.sdk.core;

public interface ConfigListener {
}
