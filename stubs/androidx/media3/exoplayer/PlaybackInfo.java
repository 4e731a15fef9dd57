/*
 * Stand-in for the media engine's PlaybackInfo: timeline, period, state (1 idle, 2 buffering,
 * 3 ready, 4 ended), play-when-ready, speed and positions (us). The position moves on from its
 * update time while ready and playing; copies take the moved position.
 */
package androidx.media3.exoplayer;

import android.os.SystemClock;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaPeriodId;

public class PlaybackInfo {
    public Timeline timeline;
    public MediaPeriodId periodId = new MediaPeriodId(null);
    public int playbackState = 1;
    public boolean isLoading;
    public boolean playWhenReady;
    public PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    public boolean sleepingForOffload;
    public long bufferedPositionUs;
    public long totalBufferedDurationUs;
    public long positionUs;
    public long positionUpdateTimeMs = SystemClock.elapsedRealtime();

    public PlaybackInfo(Timeline timeline) {
        this.timeline = timeline;
    }

    public boolean isPlaying() {
        return playbackState == 3 && playWhenReady;
    }

    public long getEstimatedPositionUs() {
        return isPlaying() ? positionUs + (long) ((SystemClock.elapsedRealtime() - positionUpdateTimeMs) * 1000 * playbackParameters.speed) : positionUs;
    }

    /** A copy whose position is the estimated position now. */
    public PlaybackInfo copyWithEstimatedPosition() {
        PlaybackInfo copy = new PlaybackInfo(timeline);
        copy.periodId = periodId;
        copy.playbackState = playbackState;
        copy.isLoading = isLoading;
        copy.playWhenReady = playWhenReady;
        copy.playbackParameters = playbackParameters;
        copy.bufferedPositionUs = bufferedPositionUs;
        copy.totalBufferedDurationUs = totalBufferedDurationUs;
        copy.positionUs = getEstimatedPositionUs();
        return copy;
    }

    /** The stand-in loads one period, the playing one, so the loading period is not kept. */
    public PlaybackInfo copyWithLoadingMediaPeriodId(MediaPeriodId loadingPeriod) {
        return copyWithEstimatedPosition();
    }

    public PlaybackInfo copyWithPlaybackParameters(PlaybackParameters parameters) {
        PlaybackInfo copy = copyWithEstimatedPosition();
        copy.playbackParameters = parameters;
        return copy;
    }
}
