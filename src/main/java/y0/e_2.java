/* What disposing a player undoes: the channel suffix, the player, its method channel and the messenger. */
package y0;

public final class e_2 {
    public final String i;
    public final Object j;
    public final Object k;
    public final Object l;

    public e_2(String suffix, Object player, Object channel, Object messenger) {
        this.i = suffix;
        this.j = player;
        this.k = channel;
        this.l = messenger;
    }
}
