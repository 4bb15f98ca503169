/*
 * Wraps a method-channel result as the BridgeCallback passed to bridges.
 */
package app.flutter.channel

import io.flutter.plugin.common.MethodChannel

class BridgeReplier(result: MethodChannel.Result) : BridgeCallback
