/*
 * Stand-in for media3's RendererCapabilities.Listener: holds the object it reports to.
 */
package listeners;

public final class RendererListener {
    public final Object target;

    public RendererListener(Object target) {
        this.target = target;
    }
}
