/*
 * Stand-in for Flutter's MethodChannel: registers a method call handler on the messenger under the
 * channel's name and sends method calls to the host.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    /** Answers one method call. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The one answer to a method call. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Null removes the handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
        }
    }

    /** Sends the call towards the host; the host's answer is not modelled, so callback stays unused. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.deliver(name, method, arguments);
    }
}
