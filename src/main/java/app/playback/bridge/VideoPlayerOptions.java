/* The options a video player is built with: the context and the video asset to play. */
package app.playback.bridge;

import android.content.Context;

public final class VideoPlayerOptions {
    public final Context context;
    public final VideoAsset asset;

    public VideoPlayerOptions(Context context, VideoAsset asset) {
        this.context = context;
        this.asset = asset;
    }
}
