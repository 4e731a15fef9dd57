/* Stand-in for Flutter's BasicMessageChannel.MessageHandler: answers one message. */
package channel;

public interface ChannelHandler {
    void onMethodCall(Object message, messaging.ResultSink reply);
}
