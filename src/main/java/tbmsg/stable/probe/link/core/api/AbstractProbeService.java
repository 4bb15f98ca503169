package tbmsg.stable.probe.link.core.api;

import probe.dispatch.ProbeDispatcher;

/**
 * The base of a probe service: the dispatcher that the probe's nodes, records and monitor
 * information are handed to.
 */
public abstract class AbstractProbeService extends ProbeDispatcher {
}
