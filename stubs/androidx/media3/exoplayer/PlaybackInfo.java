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
    public Timeline a;
    public MediaPeriodId b = new MediaPeriodId(null);
    public int e = 1;
    public boolean g;
    public boolean l;
    public PlaybackParameters o = new PlaybackParameters(1f);
    public boolean p;
    public long q;
    public long r;
    public long s;
    public long positionUpdateTimeMs = SystemClock.elapsedRealtime();

    public PlaybackInfo(Timeline timeline) {
        this.a = timeline;
    }

    public boolean isPlaying() {
        return e == 3 && l;
    }

    public long positionUs() {
        return isPlaying() ? s + (long) ((SystemClock.elapsedRealtime() - positionUpdateTimeMs) * 1000 * o.speed) : s;
    }

    /** A copy whose position is the estimated position now. */
    public PlaybackInfo a() {
        PlaybackInfo copy = new PlaybackInfo(a);
        copy.b = b;
        copy.e = e;
        copy.g = g;
        copy.l = l;
        copy.o = o;
        copy.q = q;
        copy.r = r;
        copy.s = positionUs();
        return copy;
    }

    /** The stand-in loads one period, the playing one, so the loading period is not kept. */
    public PlaybackInfo c(MediaPeriodId loadingPeriod) {
        return a();
    }

    public PlaybackInfo g(PlaybackParameters parameters) {
        PlaybackInfo copy = a();
        copy.o = parameters;
        return copy;
    }
}
