/*
 * Stand-in for media3's BaseRenderer: the lock that guards its capabilities listener.
 */
package androidx.media3.exoplayer;

public class BaseRenderer {
    public final Object lock = new Object();
    public RendererCapabilities.Listener rendererCapabilityListener;
}
