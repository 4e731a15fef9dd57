/* Stand-in for the media engine's wake lock, wifi lock and becoming-noisy helpers: each one switch. */
package f0;

public class Toggle {
    public boolean on;

    public void a(boolean on) {
        this.on = on;
    }

    public void b(boolean on) {
        this.on = on;
    }

    /** Released: off for good. */
    public void c() {
        on = false;
    }
}
