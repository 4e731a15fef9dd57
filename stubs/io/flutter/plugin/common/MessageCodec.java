/*
 * Stand-in for Flutter's MessageCodec, on the Java values that the in-process messenger carries:
 * decode turns a message in its wire form (lists, maps, strings, numbers) into the values the
 * handler takes, encode turns a reply back into the wire form.
 */
package io.flutter.plugin.common;

public interface MessageCodec {
    Object decode(Object message);

    Object encode(Object reply);
}
