/*
 * The video player that draws into a Flutter texture: it gives the engine the texture's surface,
 * follows the surface as the host makes and drops it, and releases the texture on dispose.
 */
package app.playback.bridge;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import io.flutter.view.TextureRegistry;

public final class TextureVideoPlayer extends VideoPlayer {

    public TextureVideoPlayer(EventStreamHandler eventHandler, MediaItem source, MixWithOthers mixWithOthers,
                              TextureRegistry.SurfaceProducer surfaceProducer, VideoPlayerOptions options) {
        super(eventHandler, source, mixWithOthers, surfaceProducer, options);
    }

    @Override
    public PlayerEventListener createEventListener(ExoPlayer player, TextureRegistry.SurfaceProducer surfaceProducer) {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.setVideoSurface(surfaceProducer.getSurface());
        surfaceProducer.setCallback(new TextureRegistry.SurfaceProducer.Callback() {
            @Override
            public void onSurfaceAvailable() {
                engine.setVideoSurface(surfaceProducer.getSurface());
            }

            @Override
            public void onSurfaceCleanup() {
                engine.setVideoSurface(null);
            }
        });
        return new PlayerEventListener(engine, eventHandler);
    }

    @Override
    public void dispose() {
        super.dispose();
        surfaceProducer.setCallback(null);
        surfaceProducer.release();
    }
}
