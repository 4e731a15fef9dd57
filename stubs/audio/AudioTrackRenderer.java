/*
 * Stand-in for media3's MediaCodecAudioRenderer: its event dispatcher and wakeup listener.
 */
package audio;

import eventing.EventDispatcher;
import renderer.BaseRenderer;
import renderer.WakeupListener;

public class AudioTrackRenderer extends BaseRenderer {
    public EventDispatcher eventDispatcher;
    public WakeupListener wakeupListener;
}
