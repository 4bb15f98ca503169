package ipc.remote.interaction.core.service;

/**
 * A service of the process-interaction core, looked up by its interface through LoggerFactory2.
 */
public interface Service2 {
}
