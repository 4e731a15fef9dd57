/* Stand-in for the media engine's bandwidth meter: hands each transfer sample to the analytics collectors. */
package f0;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BandwidthMeter {
    private final List<g0.g_2> collectors = new CopyOnWriteArrayList<>();

    public void add(g0.g_2 collector) {
        collectors.add(collector);
    }

    public void c(g0.g_2 collector) {
        collectors.remove(collector);
    }

    public void sample(int elapsedMs, long bytes) {
        g0.a_2 time = new g0.a_2();
        for (g0.g_2 collector : collectors) {
            collector.send(listener -> ((g0.b_2) listener).k(time, elapsedMs, bytes));
        }
    }
}
