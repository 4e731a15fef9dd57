/* Stand-in for Flutter's EventChannel.EventSink: carries events to the host. */
package s4;

public interface h_2 {
    void success(Object event);

    void error(String code, String message, Object details);

    void endOfStream();
}
