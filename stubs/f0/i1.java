/*
 * Stand-in for the media engine's PlaybackInfo: timeline, period, state (1 idle, 2 buffering,
 * 3 ready, 4 ended), play-when-ready, speed and positions (us). The position moves on from its
 * update time while ready and playing; copies take the moved position.
 */
package f0;

import android.os.SystemClock;

public class i1 {
    /** Stand-in for the media engine's MediaPeriodId: the uid of the period. */
    public static class PeriodId {
        public final Object a;

        public PeriodId(Object uid) {
            this.a = uid;
        }
    }

    public y.q0_2 a;
    public PeriodId b = new PeriodId(null);
    public int e = 1;
    public boolean g;
    public boolean l;
    public y.g0_2 o = new y.g0_2(1f);
    public boolean p;
    public long q;
    public long r;
    public long s;
    public long positionUpdateTimeMs = SystemClock.elapsedRealtime();

    public i1(y.q0_2 timeline) {
        this.a = timeline;
    }

    public boolean isPlaying() {
        return e == 3 && l;
    }

    public long positionUs() {
        return isPlaying() ? s + (long) ((SystemClock.elapsedRealtime() - positionUpdateTimeMs) * 1000 * o.speed) : s;
    }

    /** A copy whose position is the estimated position now. */
    public i1 a() {
        i1 copy = new i1(a);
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
    public i1 c(PeriodId loadingPeriod) {
        return a();
    }

    public i1 g(y.g0_2 parameters) {
        i1 copy = a();
        copy.o = parameters;
        return copy;
    }
}
