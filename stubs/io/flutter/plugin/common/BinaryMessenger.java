/*
 * Stand-in for Flutter's BinaryMessenger. It keeps the handlers that the app registers by channel
 * name, routes the host's calls to them, and hands what the app sends back (method calls, events)
 * to the host's listener.
 */
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    /** What the host sees of a message the app sends on a channel. */
    public interface Listener {
        void onSend(String channel, String method, Object arguments);
    }

    public final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    public final Map<String, BasicMessageChannel.MessageHandler> messageHandlers = new ConcurrentHashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    public volatile Listener listener;

    /**
     * Sends a method call from the host; a channel with no handler answers notImplemented, a handler
     * that throws answers the error "error" with the exception's message, as Flutter's channel does.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        }
    }

    /** Sends a message from the host; a channel with no handler, or a handler that throws, answers null. */
    public void send(String channel, Object message, BasicMessageChannel.Reply reply) {
        BasicMessageChannel.MessageHandler handler = messageHandlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            try {
                handler.onMessage(message, reply);
            } catch (RuntimeException e) {
                android.util.Log.e("BinaryMessenger", "Uncaught exception in message handler on " + channel, e);
                reply.reply(null);
            }
        }
    }

    /** Starts (or stops) the host's listening on an event channel; events go to the listener. */
    public boolean listen(String channel, boolean on) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        if (!on) {
            handler.onCancel();
            return true;
        }
        handler.onListen(new EventChannel.EventSink() {
            public void success(Object event) {
                deliver(channel, "event", event);
            }

            public void error(String code, String message, Object details) {
                deliver(channel, "error", java.util.Arrays.asList(code, message, details));
            }

            public void endOfStream() {
                deliver(channel, "endOfStream", null);
            }
        });
        return true;
    }

    public void deliver(String channel, String method, Object arguments) {
        Listener l = listener;
        if (l != null) {
            l.onSend(channel, method, arguments);
        }
    }
}
