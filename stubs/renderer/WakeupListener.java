/*
 * Stand-in for media3's Renderer.WakeupListener.
 */
package renderer;

public interface WakeupListener {
    void onWakeup();
}
