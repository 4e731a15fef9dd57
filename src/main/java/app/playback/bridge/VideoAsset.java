/*
 * A video asset to play: its uri, an optional start position and whether the device is a TV.
 * It makes the media item (tagged with the StartPosition when there is one) and the media-source
 * factory, whose data path reports transfers to the asset's transfer listener.
 */
package app.playback.bridge;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class VideoAsset {
    public final String uri;
    public final Long startPositionMs;
    public final boolean isTv;
    public final TransferListener transferListener;

    public VideoAsset(String uri, Long startPositionMs, boolean isTv, TransferListener transferListener) {
        this.uri = uri;
        this.startPositionMs = startPositionMs;
        this.isTv = isTv;
        this.transferListener = transferListener;
    }

    public MediaItem mediaItem() {
        return new MediaItem(new MediaItem.LocalConfiguration(uri, startPositionMs == null ? null : new StartPosition(startPositionMs)));
    }

    public DefaultMediaSourceFactory mediaSourceFactory(Context context) {
        return new DefaultMediaSourceFactory(transferListener);
    }

    public boolean isTv() {
        return isTv;
    }
}
