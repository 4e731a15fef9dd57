/* Stand-in for Flutter's BasicMessageChannel.Reply: the answer to one message. */
package messaging;

public interface ResultSink {
    void send(Object reply);
}
