/*
 * Stand-in for media3's BaseRenderer: the lock that guards its capabilities listener.
 */
package renderer;

import listeners.RendererListener;

public class BaseRenderer {
    public final Object lock = new Object();
    public RendererListener rendererListener;
}
