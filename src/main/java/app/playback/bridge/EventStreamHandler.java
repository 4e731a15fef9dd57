/*
 * Bridges a Flutter event stream to the channel object: subscribing stores the event sink on it
 * and cancelling clears the sink, each followed by flush. sendInitialized builds the initialized event
 * map and hands it to the channel.
 */
package app.playback.bridge;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;

public final class EventStreamHandler implements EventChannel.StreamHandler {

    public final QueuingEventSink channel;

    public EventStreamHandler(QueuingEventSink channel) {
        this.channel = channel;
    }

    @Override
    public void onCancel() {
        QueuingEventSink channel = this.channel;
        // The sink is cleared before flush runs so it sees no subscriber.
        channel.delegate = null;
        channel.flush();
    }

    @Override
    public void onListen(EventChannel.EventSink eventSink) {
        QueuingEventSink channel = this.channel;
        channel.delegate = eventSink;
        channel.flush();
    }

    public void sendInitialized(int width, int height, long durationMs, int rotationCorrection) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "initialized");
        event.put("width", width);
        event.put("height", height);
        event.put("duration", durationMs);

        // A zero rotation is left out of the event.
        if (rotationCorrection != 0) {
            event.put("rotationCorrection", rotationCorrection);
        }
        channel.send(event);
    }
}
