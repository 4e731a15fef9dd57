/*
 * Stand-in for Flutter's BasicMessageChannel: registers a message handler on the messenger under
 * the channel's name.
 */
package io.flutter.plugin.common;

public class BasicMessageChannel {
    /** Answers one message. */
    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    /** The answer to one message. */
    public interface Reply {
        void reply(Object reply);
    }

    public final BinaryMessenger messenger;
    public final String name;
    public final Object codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Null removes the handler. A MessageCodec decodes each message and encodes the reply. */
    public void setMessageHandler(MessageHandler handler) {
        if (handler == null) {
            messenger.messageHandlers.remove(name);
        } else if (codec instanceof MessageCodec) {
            MessageCodec messageCodec = (MessageCodec) codec;
            messenger.messageHandlers.put(name, (message, reply) ->
                    handler.onMessage(messageCodec.decode(message), value -> reply.reply(messageCodec.encode(value))));
        } else {
            messenger.messageHandlers.put(name, handler);
        }
    }
}
