/*
 * Stand-in for a media3 callback that receives one object (the audio-sink listener events).
 */
package util;

public interface ListenerEvent {
    void invoke(Object obj);
}
