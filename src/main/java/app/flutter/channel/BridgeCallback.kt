package app.flutter.channel

/**
 * What a bridge registered for the Flutter channel is handed to answer through (see Reporter);
 * BridgeReplier stands for the pending Flutter method result.
 */
interface BridgeCallback
