/*
 * Stand-in for Flutter's MethodChannel and BasicMessageChannel, which the app's code names as one
 * class: registers handlers on the messenger under the channel's name and sends method calls to
 * the host.
 */
package c0;

public class p_2 {
    public final s4.f_2 messenger;
    public final String name;
    public final Object codec;

    public p_2(s4.f_2 messenger, String name) {
        this(messenger, name, null, null);
    }

    public p_2(s4.f_2 messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** setMethodCallHandler; null removes it. */
    public void r(s4.n_2 handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
        }
    }

    /** setMessageHandler; null removes it. A MessageCodec decodes each message and encodes the reply. */
    public void q(channel.ChannelHandler handler) {
        if (handler == null) {
            messenger.messageHandlers.remove(name);
        } else if (codec instanceof io.flutter.plugin.common.MessageCodec) {
            io.flutter.plugin.common.MessageCodec messageCodec = (io.flutter.plugin.common.MessageCodec) codec;
            messenger.messageHandlers.put(name, (message, reply) ->
                    handler.onMethodCall(messageCodec.decode(message), value -> reply.send(messageCodec.encode(value))));
        } else {
            messenger.messageHandlers.put(name, handler);
        }
    }

    /** invokeMethod towards the host; the host's answer is not modelled, so callback stays unused. */
    public void g(String method, Object arguments, e4.c_2 callback) {
        messenger.deliver(name, method, arguments);
    }
}
