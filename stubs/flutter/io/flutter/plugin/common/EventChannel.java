// Stand-in for Flutter's io.flutter.plugin.common.EventChannel: a stream channel; Dart's "listen"
// and "cancel" calls reach the StreamHandler, and events go back to Dart through the messenger.
package io.flutter.plugin.common;

public final class EventChannel {

    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.MessageHandler() {
            @Override
            public void onMessage(MethodCall call, MethodChannel.Result reply) {
                if ("listen".equals(call.method)) {
                    handler.onListen(call.arguments, new EventSink() {
                        @Override
                        public void success(Object event) {
                            messenger.send(name, new MethodCall("event", event), null);
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            messenger.send(name, new MethodCall("error", errorCode), null);
                        }

                        @Override
                        public void endOfStream() {
                            messenger.send(name, new MethodCall("endOfStream", null), null);
                        }
                    });
                    reply.success(null);
                } else if ("cancel".equals(call.method)) {
                    handler.onCancel(call.arguments);
                    reply.success(null);
                } else {
                    reply.notImplemented();
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
