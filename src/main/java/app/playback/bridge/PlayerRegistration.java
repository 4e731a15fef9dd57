/* What disposing a player undoes: the channel suffix, the player, its method channel and the messenger. */
package app.playback.bridge;

public final class PlayerRegistration {
    public final String i;
    public final Object j;
    public final Object k;
    public final Object l;

    public PlayerRegistration(String suffix, Object player, Object channel, Object messenger) {
        this.i = suffix;
        this.j = player;
        this.k = channel;
        this.l = messenger;
    }
}
