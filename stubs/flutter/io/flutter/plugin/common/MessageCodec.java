// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec: messages pass as objects here.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    Object encodeMessage(T message);

    T decodeMessage(Object message);
}
