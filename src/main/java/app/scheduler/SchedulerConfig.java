/*
 * The two task contexts the dispatchers hand to the scheduler: blocking (mode 1) and
 * non-blocking (mode 0).
 */
package app.scheduler;

import c0.m_2;

public final class SchedulerConfig {
    public static final m_2 blockingContext = new m_2(1);
    public static final m_2 nonBlockingContext = new m_2(0);

    private SchedulerConfig() {}
}
