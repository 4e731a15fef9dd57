/*
 * Answers one instance API channel of a player: index 0 setLooping, 1 setVolume, 2 setPlaybackSpeed,
 * 3 play, 4 pause, 5 seekTo, 6 getPlaybackState. The message is the list of arguments; the reply is
 * [result] on success or CryptoUtils.describeError's three strings on failure.
 */
package app.playback.bridge;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

public final class InstanceApiHandler implements BasicMessageChannel.MessageHandler {
    public final VideoPlayer impl;
    public final int index;

    public InstanceApiHandler(VideoPlayer impl, int index) {
        this.impl = impl;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
        List<?> args = (List<?>) message;
        ArrayList<Object> wrapped = new ArrayList<>();
        try {
            Object result = null;
            switch (index) {
                case 0 -> impl.setLooping((Boolean) args.get(0));
                case 1 -> impl.setVolume((Double) args.get(0));
                case 2 -> impl.setPlaybackSpeed((Double) args.get(0));
                case 3 -> impl.play();
                case 4 -> impl.pause();
                case 5 -> impl.seekTo(((Number) args.get(0)).longValue());
                default -> result = impl.getPlaybackState();
            }
            wrapped.add(result);
        } catch (Throwable t) {
            wrapped = CryptoUtils.describeError(t);
        }
        reply.reply(wrapped);
    }
}
