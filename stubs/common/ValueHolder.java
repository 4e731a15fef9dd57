/*
 * Stand-in for a holder of one value: the audio callbacks keep the sink's listener target (the
 * renderer) in it.
 */
package common;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
