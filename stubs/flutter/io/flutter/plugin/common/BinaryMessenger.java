// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: the channel pipe
// between the Dart side and native plugins. Method calls travel as MethodCall objects here.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers (or, with null, removes) the native handler that answers calls on a channel. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Sends a call from native code to the Dart side of a channel; reply may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    interface MessageHandler {
        void onMessage(MethodCall call, MethodChannel.Result reply);
    }
}
