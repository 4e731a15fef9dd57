/* Stand-in for the media engine's stuck-player detector: the listener it keeps on the player and its handler. */
package b0;

public class i0_2 {
    public final m0_2 f;
    public final f0.f0_2 a;
    public final Object b = new y.j0_2() {};

    public i0_2(f0.f0_2 player, m0_2 handler) {
        this.a = player;
        this.f = handler;
        player.m.a(b);
    }
}
