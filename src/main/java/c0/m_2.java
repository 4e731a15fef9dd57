/*
 * The context a scheduler task runs in; field a is its mode: 1 for blocking work, 0 for
 * non-blocking (CPU) work.
 */
package c0;

public final class m_2 {
    public final int a;

    public m_2(int a) {
        this.a = a;
    }
}
