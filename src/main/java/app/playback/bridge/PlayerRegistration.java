/* What disposing a player undoes: the channel suffix, the player, its method channel and the messenger. */
package app.playback.bridge;

public final class PlayerRegistration {
    public final String suffix;
    public final Object player;
    public final Object channel;
    public final Object messenger;

    public PlayerRegistration(String suffix, Object player, Object channel, Object messenger) {
        this.suffix = suffix;
        this.player = player;
        this.channel = channel;
        this.messenger = messenger;
    }
}
