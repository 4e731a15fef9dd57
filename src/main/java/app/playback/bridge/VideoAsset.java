/*
 * A video asset to play: its uri, an optional start position and whether the device is a TV.
 * It makes the media item (tagged with the StartPosition when there is one) and the media-source
 * factory, whose data path reports transfers to the asset's transfer listener.
 */
package app.playback.bridge;

import android.content.Context;

public final class VideoAsset {
    public final String uri;
    public final Long startPositionMs;
    public final boolean isTv;
    public final d0.a0_2 transferListener;

    public VideoAsset(String uri, Long startPositionMs, boolean isTv, d0.a0_2 transferListener) {
        this.uri = uri;
        this.startPositionMs = startPositionMs;
        this.isTv = isTv;
        this.transferListener = transferListener;
    }

    public y.x_2 mediaItem() {
        return new y.x_2(new y.u_2(uri, startPositionMs == null ? null : new StartPosition(startPositionMs)));
    }

    public v0.b0_2 mediaSourceFactory(Context context) {
        return new v0.b0_2(transferListener);
    }

    public boolean isTv() {
        return isTv;
    }
}
